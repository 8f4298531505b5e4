/*
 * Turns exceptions thrown while handling a request into an HttpError JSON body with message,
 * request URI, timestamp and status. The HTTP status depends on the exception type. Each handler
 * builds the body through createHttpError, then sets the same status code in the body and on the
 * response so the two match. Of the handlers here, only the RuntimeException one logs.
 */
package com.dortevia.rest.interceptors;

import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.HttpError;
import com.dortevia.util.logging.FBLogger;

import java.util.Date;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;
import org.springframework.web.util.NestedServletException;

/**
 * Error bodies are always JSON, whatever the request accepts.
 * Spring picks the most specific matching handler, so subclasses of FBRestException and
 * ResponseStatusException reach their own methods first. Remaining RuntimeExceptions go to
 * handleRuntimeException, and other exceptions fall back to handleException.
 */
@RestControllerAdvice
public class ErrorHandler extends ResponseEntityExceptionHandler {

    // Standard JAVA Exception
    @ExceptionHandler(Exception.class)
    public ResponseEntity<HttpError> handleException(Exception e, ServletWebRequest webRequest) {
        // The message may be null. The NestedServletException branch below can replace it.
        HttpError httpError = createHttpError(webRequest, e.getMessage());

        // Access denied exceptions are reported as forbidden
        if (e.getMessage() != null && e.getMessage().startsWith("Access denied")) {
            httpError.setStatus(HttpStatus.FORBIDDEN.value());
            return ResponseEntity.status(HttpStatus.FORBIDDEN).contentType(MediaType.APPLICATION_JSON).body(httpError);
        }

        // A wrapped exception reports its innermost cause's message instead of the wrapper's. If
        // there is no root cause, the wrapper's message is kept.
        if(e instanceof NestedServletException exception) {
            Throwable rootCause = exception.getRootCause();
            if(rootCause != null) {
                httpError.setMessage(rootCause.getMessage());
            }
        }

        // Anything else that reaches this handler is not a RuntimeException and is reported as a
        // client error.
        httpError.setStatus(HttpStatus.BAD_REQUEST.value());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).contentType(MediaType.APPLICATION_JSON).body(httpError);
    }

    // Custom FBRestException -- Contains additional details and properly set HTTPStatus
    @ExceptionHandler(FBRestException.class)
    public ResponseEntity<HttpError> handleFbRestException(FBRestException e, ServletWebRequest webRequest) {
        HttpError httpError = createHttpError(webRequest, e.getMessage());
        httpError.setDetails(e.getDetails());

        // The exception carries its own status, so one built with 404 yields a 404 response with
        // 404 in the body.
        HttpStatusCode httpStatus = e.getHttpStatus();
        httpError.setStatus(httpStatus.value());

        return ResponseEntity.status(httpStatus).contentType(MediaType.APPLICATION_JSON).body(httpError);
    }

    // ResponseStatusException -- Uses its reason, headers and status code
    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<HttpError> handleResponseStatusException(ResponseStatusException e, ServletWebRequest webRequest) {
        // This uses the reason rather than getMessage, which prefixes the status text. The reason
        // can be null.
        HttpError httpError = createHttpError(webRequest, e.getReason());

        httpError.setStatus(e.getStatusCode().value());

        // Headers held by the exception are copied onto the response.
        return ResponseEntity.status(e.getStatusCode()).headers(e.getResponseHeaders()).contentType(MediaType.APPLICATION_JSON).body(httpError);
    }

    @ExceptionHandler(RuntimeException.class)
    public ResponseEntity<HttpError> handleRuntimeException(RuntimeException e, ServletWebRequest webRequest) {
        // The exception is logged with its stack trace, because a 500 here marks an unexpected
        // server-side failure.
        FBLogger.error(e.getMessage(), e);
        
        HttpError httpError = createHttpError(webRequest, e.getMessage());

        httpError.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());

        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).contentType(MediaType.APPLICATION_JSON).body(httpError);
    }

    private HttpError createHttpError(ServletWebRequest webRequest, String message) {
        HttpError httpError = new HttpError();
        httpError.setMessage(message);
        // The request URI excludes the query string.
        httpError.setPath(webRequest.getRequest().getRequestURI());
        // The timestamp is taken when the error is handled, not when it was thrown.
        httpError.setTimeStamp(new Date());


        return httpError;
    }
}
