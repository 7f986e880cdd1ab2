/*
 * Wraps one shared ObjectMapper, built once with unknown-key failures turned off, in three parse
 * methods: to a tree, to a single class, and to a list of a class. Each one catches an
 * IOException, logs it with the content, and returns a fallback instead: an empty object node,
 * null, or an empty list.
 */
package lib.utils;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import lib.XFinderLogger;

/**
 * Reads the devices' JSON replies with Jackson. Keys that a class does not name are skipped.
 */
public class JsonUtils {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public JsonNode parseJsonString(final String content) {
		try {
			return MAPPER.readTree(content);
		} catch (IOException e) {
			XFinderLogger.log(Level.WARNING, JsonUtils.class.getName() + " Parse error: " + content, e);
			// An empty object lets callers chain path calls on a bad reply without checking for
			// null.
			return MAPPER.createObjectNode();
		}
	}

	public <T> T parseJsonString(final String content, final Class<T> type) {
		try {
			return MAPPER.readValue(content, type);
		} catch (IOException e) {
			XFinderLogger.log(Level.WARNING, JsonUtils.class.getName() + " Parse error: " + content, e);
			return null;
		}
	}

	public <T> List<T> parseJsonStringToList(final String content, final Class<T> type) {
		try {
			return MAPPER.readValue(content, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (IOException e) {
			XFinderLogger.log(Level.WARNING, JsonUtils.class.getName() + " Parse error: " + content, e);
			return new java.util.ArrayList<>();
		}
	}
}
