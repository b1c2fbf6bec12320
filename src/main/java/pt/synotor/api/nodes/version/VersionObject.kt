package pt.synotor.api.nodes.version

/** version is the questions database version on the server. */
class VersionObject {
    var errorCode: Int? = null
    var version: Int? = null
}

class DownloadResourcesResponse {
    var errorCode: Int? = null
    var data: DownloadResourcesResponseData? = null
}

/** The zip the server prepared, to fetch with download-resources-zip, and its size in bytes. */
class DownloadResourcesResponseData {
    var fileName: String? = null
    var size: Long? = null
}
