package pt.synotor.api.nodes.version

class VersionPostObject(val language: String, val userId: Long?, val extraData: String)

class UpdateDBPostObject(val language: String)

/** questionIds and urls of the media files to send. */
class DownloadResourcesPostObject(val language: String, val questionIds: List<Long>, val urls: List<String>)

class RequestResourcesPostObject(val language: String, val questionIds: MutableList<Long>, val urls: List<String>)

/** fileName is a zip the server prepared through request-resources. */
class DownloadResourcesZipPostObject(val language: String, val fileName: String)
