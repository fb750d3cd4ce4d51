/*
 * Serialises a map to a JSON string with one shared Jackson ObjectMapper; serialisation failures
 * go to the caller.
 */
package com.bralemex.framework.util;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String map2Json(Map<?, ?> map) throws JsonGenerationException, JsonMappingException, IOException {
		return mapper.writeValueAsString(map);
	}
}
