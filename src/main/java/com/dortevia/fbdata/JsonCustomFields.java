package com.dortevia.fbdata;

import java.util.HashMap;

/**
 * The customFields JSON column: custom field values keyed by the custom field id.
 */
public class JsonCustomFields extends HashMap<String, JsonCustomField> {
}
