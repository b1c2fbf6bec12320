package pt.synotor.api.nodes.post

/**
 * The body of every request: the client time in ms, the language, the request's own node in data,
 * the app name and the game date.
 */
class PostObject(val time: Long, val language: String, val data: Any, val appName: String, val gameDate: String = "")
