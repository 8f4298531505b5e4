/*
 * Exposes endpoints under /legacy that connect older clients to the server's event modules and
 * request processor. On the eve endpoints a serialized EVEvent is decoded, routed by its
 * destination module name through the map built in the constructor, and the module's reply is
 * encoded back. The external endpoint turns a JSON body into XML for the request processor and
 * turns its XML answer back into JSON. Session endpoints find an ApiSession by bearer token in the
 * shared session map; post-login calls initBroadcasting on it, and the broadcasts and octet-stream
 * eve endpoints read its broadcasts.
 */
package com.dortevia.rest.controller;

import com.evnt.client.common.Keys;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.common.versioning.ClientUpdate;
import com.evnt.common.versioning.Versioning;
import com.evnt.eve.Eve;
import com.evnt.eve.event.ApiEvent;
import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EVEventUtil;
import com.evnt.eve.event.EventLocation;
import com.evnt.eve.modules.EVEModule;
import com.evnt.eve.modules.RequestProcessorModule;
import com.evnt.eve.modules.logic.setup.LogicUser;
import com.evnt.eve.security.ApiSession;
import com.evnt.util.EncoderDecoder;
import com.evnt.util.KeyConst;
import com.evnt.util.ServerProperties;
import com.evnt.util.Util;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbo.impl.ApiCallType;
import com.dortevia.fbo.impl.message.TicketImpl;
import com.dortevia.fbo.impl.message.response.MasterResponseImpl;
import com.dortevia.plugins.PluginScannerUtil;
import com.dortevia.rest.data.legacy.PostLogin;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.logging.FBLogger;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.QueryParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.json.fbfork.JSONObject;
import org.json.fbfork.XML;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/legacy")
public class ControllerLegacy extends RestModule
{
	private final RequestProcessorModule requestProcessor;
	/**
	 * Keyed by each module's getModuleName; handleRequest resolves the event's destination module
	 * here.
	 */
	private final Map<String, EVEModule> moduleMap;

	private final LogicUser logicUser;

	/**
	 * SHA-256 hashes per canonical file path, each stored with the lastModified time it was
	 * computed for, so an unchanged file is not rehashed on every download; a concurrent map
	 * because one controller instance serves simultaneous requests.
	 */
	private final Map<String, Checksum> checksumMap = new ConcurrentHashMap<>();

	private final EncoderDecoder serializer = new EncoderDecoder();

	@Autowired
	public ControllerLegacy(RequestProcessorModule requestProcessor, List<EVEModule> moduleList, LogicUser logicUser)
	{
		this.requestProcessor = requestProcessor;
		// Collectors.toMap throws IllegalStateException on a duplicate key, so two modules
		// reporting the same name stop construction.
		this.moduleMap = moduleList.stream().collect(Collectors.toMap(EVEModule::getModuleName, m -> m));
		// The local ModuleCommander is added under "moduleCommander" and replaces any listed
		// module with that name.
		this.moduleMap.put("moduleCommander", new ModuleCommander());
		this.logicUser = logicUser;
	}

	@PostMapping("external/{apiCallName}")
	public void legacyApi(@PathVariable String apiCallName, HttpServletRequest request, HttpServletResponse response)
		throws FBRestException
	{
		final ApiEvent apiEvent = new ApiEvent();

		// An unknown call name yields 404 before the request body is read.
		final ApiCallType requestType = ApiCallType.getRequestTypeRest(apiCallName);
		if (requestType == null)
		{
			throw new FBRestException(HttpStatus.NOT_FOUND, "API not found for call: " + apiCallName);
		}

		apiEvent.addRawObject(KeyConst.API_CALL_NAME, requestType);

		try
		{
			final String body = request.getReader().lines().collect(Collectors.joining("\n"));
			// The request processor receives API_REQUEST as an XML string, so the JSON body is
			// read whole, parsed and converted; only a read failure is turned into 400 here.
			apiEvent.add(KeyConst.API_REQUEST, XML.toString(new JSONObject(body)));
		}
		catch (IOException e)
		{
			throw new FBRestException(HttpStatus.BAD_REQUEST, "Could not read post body");
		}

		final MasterResponseImpl apiResponse = requestProcessor.processClientApiCallRest(apiEvent);
		apiResponse.setTicket(new TicketImpl());

		response.setContentType("application/json");
		try (PrintWriter writer = response.getWriter())
		{
			// The processor's answer, read through getJson, is parsed as XML and printed as a JSON
			// object.
			writer.print(XML.toJSONObject(apiResponse.getJson()));
		}
		catch (IOException e)
		{
			FBLogger.error(e);
			throw new FBRestException(HttpStatus.INTERNAL_SERVER_ERROR, "Could not return the result");
		}
	}

	@PostMapping(value = "eve", consumes = "application/json")
	public byte[] eve(HttpServletRequest servletRequest) throws FBRestException
	{
		try
		{
			// This variant reads the event as Base64 text and returns the encoded reply as the
			// response body.
			final EVEvent request = (EVEvent) serializer.decodeBase64(servletRequest.getInputStream());
			final EVEvent response = handleRequest(request);
			return serializer.encode(response);
		}
		catch (IOException e)
		{
			FBLogger.error(e.getMessage(), e);
			throw new FBRestException(HttpStatus.INTERNAL_SERVER_ERROR, "Invalid Request");
		}
	}

	@PostMapping(value = "eve", consumes = MediaType.APPLICATION_OCTET_STREAM_VALUE, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public void eveBytes(@RequestHeader String authorization, @QueryParam("lastId") Long lastId, HttpServletRequest servletRequest,
		HttpServletResponse servletResponse) throws FBRestException
	{
		try
		{
			// A missing header or any scheme other than a case-sensitive "Bearer " gives 401.
			if (authorization == null || !authorization.startsWith("Bearer "))
			{
				throw new FBRestException(HttpStatus.UNAUTHORIZED, "Authorization Required");
			}
			// The token is everything after the 7-character prefix, so "Bearer abc" gives "abc".
			final String token = authorization.substring("Bearer ".length());

			// The session is checked before the body is decoded, so an unknown token is rejected
			// without reading it.
			final ApiSession apiSession = Eve.getApiSessionMap().get(token);
			if (apiSession == null)
			{
				throw new FBRestException(HttpStatus.NOT_FOUND, "API Session not found.");
			}

			final EVEvent request = (EVEvent) serializer.decode(servletRequest.getInputStream());
			final EVEvent response = handleRequest(request);

			// Without a lastId the session is asked with -1; a true answer adds
			// BROADCASTS_AVAILABLE to the response.
			if (apiSession.hasBroadcasts(Objects.requireNonNullElse(lastId, -1L)))
			{
				response.add(KeyConst.BROADCASTS_AVAILABLE, true);
			}

			// The reply is encoded straight to the servlet output stream rather than into a byte
			// array.
			serializer.encode(response, servletResponse.getOutputStream());
		}
		catch (IOException e)
		{
			FBLogger.error(e.getMessage(), e);
			throw new FBRestException(HttpStatus.INTERNAL_SERVER_ERROR, "Invalid Request");
		}
	}

	/**
	 * Shared by both eve endpoints: a missing destination or empty module name gives 400, an
	 * unregistered module gives 404, and exceptions from the module pass through.
	 */
	private EVEvent handleRequest(EVEvent request) throws FBRestException, IOException
	{
		if (request.getDestination() == null || Util.isEmpty(request.getDestination().getModule()))
		{
			throw new FBRestException(HttpStatus.BAD_REQUEST, "Must include a destination");
		}

		final EVEModule module = moduleMap.get(request.getDestination().getModule());
		if (module == null)
		{
			throw new FBRestException(HttpStatus.NOT_FOUND, "Destination module not found: " + request.getDestination().getModule());
		}

		return module.handleEvent(request);
	}

	@PostMapping("post-login")
	public PostLogin postLogin(@RequestHeader("authorization") String authorization, @RequestBody String clientVersions)
	{
		final String token = authorization.substring("Bearer ".length());

		final ApiSession apiSession = Eve.getApiSessionMap().get(token);
		final int userId = apiSession.getUserCredentials().getUserId();

		apiSession.initBroadcasting();

		// The body has the form "version|javaVersion": "5.2|17.0.2" splits into "5.2" and
		// "17.0.2", while "5.2" alone leaves the Java version at "1.8.0".
		final String[] clientVersionParts = clientVersions.split("\\|");
		final String clientFishbowlVersion = clientVersionParts[0];
		final String clientJavaVersion = clientVersionParts.length > 1 ? clientVersionParts[1] : "1.8.0";

		final PostLogin postLogin = new PostLogin();

		// "UnknownUM" is reported when the database-name property is absent.
		postLogin.setDbName(ServerProperties.getProperty(PropertyConst.DB_NAME, "UnknownUM"));

		postLogin.setBiReportAccessMap(logicUser.getBiReportAccess());

		postLogin.setSubscriptionActive(SystemPropertyConst.SUBSCRIPTION_ACTIVE.getBoolean());

		postLogin.setKeys(Keys.getServerInstance());

		postLogin.setPluginFileList(PluginScannerUtil.getAllPluginFiles());

		postLogin.setJavaVersionMismatched(Util.isJavaVersionMismatched(clientJavaVersion));
		postLogin.setServerJavaVersion(System.getProperty("java.version"));

		final Versioning versioning = new Versioning();
		// Release dates are compared rather than version strings, so any version with the
		// installed release date counts as current; an empty client version always asks for an
		// update.
		postLogin.setUpdate(Util.isEmpty(clientFishbowlVersion) ||
			!versioning.getReleaseDate().equals(Versioning.getReleaseDate(clientFishbowlVersion)));
		postLogin.setServerFishbowlVersion(versioning.getInstalledVersion());

		postLogin.setTimeZone(TimeZone.getDefault().toZoneId().toString());

		final SysUserFpo sysUser = logicUser.getUser(userId);
		// Setup is required only while the system demands MFA and the user has no secret; the
		// remaining bypasses are the limit minus the user's counter, e.g. a limit of 3 with 1 used
		// leaves 2.
		final boolean mfaSetupRequired = SystemPropertyConst.USER_MFA_REQUIRED.getBoolean() && Util.isEmpty(sysUser.getMfaSecret());
		postLogin.setMfaSetupRequired(mfaSetupRequired);
		if (mfaSetupRequired)
		{
			postLogin.setMfaBypassCountsRemaining(SystemPropertyConst.USER_MFA_BYPASS_LIMIT.getInt() - sysUser.getMfaBypassCounter());
		}

		final Date passwordExpiration = sysUser.getPasswordExpiration();
		// A null expiration means the password never expires; otherwise it counts as expired only
		// when that time is strictly before now.
		postLogin.setPasswordExpired(passwordExpiration != null && passwordExpiration.before(new Date()));

		return postLogin;
	}

	@GetMapping("broadcasts")
	public byte[] getBroadcasts(@RequestHeader("authorization") String authorization, @QueryParam("lastId") Long lastId)
		throws FBRestException
	{
		if (authorization == null || !authorization.startsWith("Bearer "))
		{
			throw new FBRestException(HttpStatus.UNAUTHORIZED, "Authorization Required");
		}
		final String token = authorization.substring("Bearer ".length());

		final ApiSession apiSession = Eve.getApiSessionMap().get(token);
		if (apiSession == null)
		{
			throw new FBRestException(HttpStatus.NOT_FOUND, "API Session not found.");
		}

		// Events come back from clearBroadcasts for the given lastId, or -1 when none is sent, and
		// the whole list is encoded as one object.
		final ArrayList<EVEvent> cacheChangeList = apiSession.clearBroadcasts(Objects.requireNonNullElse(lastId, -1L));
		try
		{
			return serializer.encode(cacheChangeList);
		}
		catch (IOException e)
		{
			FBLogger.error(e.getMessage(), e);
			throw new FBRestException(HttpStatus.INTERNAL_SERVER_ERROR, "Could not send cache updates.");
		}
	}

	@GetMapping("download")
	public void downloadFile(@RequestParam String filePath, HttpServletResponse response) throws FBRestException
	{
		try
		{
			final File file = new File(filePath);
			final String fileCanonicalPath = file.getCanonicalPath();
			// The allowed root is the canonical form of "../.." relative to the working directory,
			// resolved on each request.
			final String root = new File(".." + File.separator + "..").getCanonicalPath();
			if (!file.exists() || file.isDirectory() || !fileCanonicalPath.startsWith(root))
			{
				throw new FBRestException(HttpStatus.NOT_FOUND, "Unable to find file.", file.getAbsolutePath());
			}

			// Headers must be set before the body is written, because a committed response ignores
			// later headers.
			response.setHeader("X-Checksum-SHA256", getChecksum(fileCanonicalPath, file.lastModified()));
			response.setContentType(MediaType.APPLICATION_OCTET_STREAM_VALUE);

			try (InputStream fileInputStream = Files.newInputStream(file.toPath()))
			{
				// copyLarge streams the file in chunks instead of loading it into memory.
				IOUtils.copyLarge(fileInputStream, response.getOutputStream());
			}
		}
		catch (IOException e)
		{
			FBLogger.error(e.getMessage(), e);
			throw new FBRestException(HttpStatus.INTERNAL_SERVER_ERROR, "Could not get file.", e.getMessage());
		}
	}

	private String getChecksum(String fileCanonicalPath, long lastModified)
	{
		// compute runs atomically for each key; if hashing throws, the exception propagates and
		// the existing entry stays as it was.
		final Checksum sha256Checksum = checksumMap.compute(fileCanonicalPath, (path, old) ->
		{
			// A file hashed when lastModified was 1000 reuses the stored hash while it is still
			// 1000; once an edit makes it 2000, it is rehashed and the entry is replaced.
			if (old != null && old.lastModified() == lastModified)
			{
				return old;
			}

			try (InputStream in = Files.newInputStream(Path.of(path)))
			{
				return new Checksum(DigestUtils.sha256Hex(in), lastModified);
			}
			catch (IOException e)
			{
				// The lambda cannot throw a checked IOException, so it is wrapped.
				throw new RuntimeException(e);
			}
		});
		return sha256Checksum.hash();
	}

	private record Checksum(String hash, long lastModified) {}

	/**
	 * Registered under "moduleCommander", it gives clients the list of update files and the bytes
	 * of one file over the event channel.
	 */
	private static class ModuleCommander extends EVEModule
	{
		@Override
		public EVEvent handleEvent(EVEvent event)
		{
			final EventLocation dest = event.getDestination();
			// Only request messages with one of the two handler names are served; anything else
			// throws a RuntimeException.
			if (event.getMessageType() == EVEvent.MESSAGE_REQUEST)
			{
				switch (dest.getHandler())
				{
					case "requestUpdateList":
						return getClientFileList(event);
					case "requestUpdateFile":
						return downloadFile(event);
				}
			}
			throw new RuntimeException("Handler not found: " + event.getDestination().getHandler());
		}

		/**
		 * Collects absolute paths of regular files directly in ../../lib, of regular files
		 * directly in lib/dyn, and of .jar files directly in ../../plugins; other lib
		 * subdirectories are skipped.
		 */
		public EVEvent getClientFileList(EVEvent request)
		{
			final List<String> files = new ArrayList<>();

			final String rootDir = ".." + File.separator + ".." + File.separator;

			final File libDir = new File(rootDir + "lib");
			if (libDir.exists() && libDir.isDirectory())
			{
				for (File file : libDir.listFiles())
				{
					if (file.isDirectory())
					{
						if (!"dyn".equals(file.getName()))
						{
							continue;
						}
						for (File dynFile : file.listFiles())
						{
							if (!dynFile.isDirectory())
							{
								files.add(dynFile.getAbsolutePath());
							}
						}
						continue;
					}
					files.add(file.getAbsolutePath());
				}

				final File pluginsDir = new File(rootDir + "plugins");
				if (pluginsDir.exists() && pluginsDir.isDirectory())
				{
					for (File file : pluginsDir.listFiles())
					{
						if (!file.isDirectory() && file.getName().endsWith(".jar"))
						{
							files.add(file.getAbsolutePath());
						}
					}

					final EVEvent response = new EVEventImpl(request.getSource(), request.getDestination(), EVEvent.MESSAGE_RESPONSE, 1);
					response.addList("requestUpdateList", files);
					return response;
				}
				else
				{
					// If plugins is missing, the lib paths already gathered are discarded and an
					// exception event is returned instead.
					return EVEventUtil.exceptionEvent(request, "Unable to find plugins directory");
				}
			}
			else
			{
				return EVEventUtil.exceptionEvent(request, "Unable to find Shared lib directory");
			}
		}

		public EVEvent downloadFile(EVEvent request)
		{
			try
			{
				final String filePath = request.getString("requestUpdateFile");
				final File file = new File(filePath);
				final String root = new File(".." + File.separator + "..").getCanonicalPath();
				// Uses the same existence, directory and canonical-root checks as the REST
				// download, but reports a failure through an IOException.
				if (!file.exists() || file.isDirectory() || !(file.getCanonicalPath().startsWith(root)))
				{
					throw new IOException("Unable to find File: " + file.getAbsolutePath());
				}

				// The whole file is read into memory and carried in the event under
				// "requestUpdateFile".
				final byte[] fileBytes = ClientUpdate.getBytesFromFile(file);
				final EVEvent response = new EVEventImpl(request.getSource(), request.getDestination(), EVEvent.MESSAGE_RESPONSE, 1);
				response.addObject("requestUpdateFile", fileBytes);
				return response;
			}
			catch (Throwable e)
			{
				FBLogger.error(e.getMessage(), e);
				// Any Throwable is logged and returned to the caller as an exception event instead
				// of being thrown.
				return EVEventUtil.exceptionEvent(request, e);
			}
		}
	}
}
