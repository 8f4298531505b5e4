/*
 * Configures Spring MVC so that the injected auth interceptor sees handled requests and so that
 * JSON is read and written by one Jackson converter built on the mapper from Util. Spring calls
 * both overrides once while it builds its MVC setup.
 */
package com.dortevia.rest.interceptors;

import com.evnt.util.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortevia.rest.interceptors.auth.InterceptorAuth;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

@Component
public class ConfigWebMvc extends WebMvcConfigurationSupport {

    @Autowired
    private InterceptorAuth interceptorAuth;

    @Override
    protected void addInterceptors(InterceptorRegistry registry) {
        // No include or exclude patterns are given, so the interceptor runs for every mapped path,
        // and path-specific rules are left to the interceptor.
        registry.addInterceptor(this.interceptorAuth);
    }

    /**
     * The list ends non-empty, so WebMvcConfigurationSupport does not add its default converters
     * after this call.
     */
    @Override
    protected void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Remove GSON and default Jackson converters
        converters.removeIf(converter -> converter instanceof GsonHttpMessageConverter
                || converter instanceof MappingJackson2HttpMessageConverter);
        // Replace them with Jackson using the shared ObjectMapper
        converters.add(new MappingJackson2HttpMessageConverter(getJsonObjectMapper()));
    }

    /**
     * Static, so other code can get the converter's mapper without a reference to this bean.
     */
    public static ObjectMapper getJsonObjectMapper() {
        return Util.getJsonObjectMapper();
    }
}
