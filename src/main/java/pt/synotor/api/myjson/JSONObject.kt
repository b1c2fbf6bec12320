package pt.synotor.api.myjson

/**
 * The API's own name for org.json's JSONObject.
 */
class JSONObject(json: String?) : org.json.JSONObject(json)
