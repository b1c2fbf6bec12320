/*
 * A user's ranking entry that Gson fills from short JSON keys, plus a list position and section
 * set on the client. Every avatar getter reads `photo` the same way: JSON text is used as it
 * stands, and any other value is turned into a type/value pair from a Facebook marker or URL, a
 * plain avatar name, or nothing. `avatarUrl` builds on `avatarType` and `avatarLetters`.
 * `fillIfSelf` fills a missing identity from the global provider, and the companion builds an
 * entry from a `RankingSelfUser`.
 */
package pt.synotor.api.nodes.ranking

import com.google.gson.annotations.SerializedName
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.interfaces.APIProviderUser
import pt.synotor.api.interfaces.APIRankingItem
import pt.synotor.api.myjson.JSONObject
import pt.synotor.api.nodes.sync.SyncStat

class RankingSimpleUser: APIRankingItem
{
    @SerializedName("i")
    var id: Long? = null
    @SerializedName("p")
    var position: Long? = null
    @SerializedName("sc")
    var score: Long? = null
    @SerializedName("n")
    var name: String? = null
    @SerializedName("av")
    var avatar: String? = null
    @SerializedName("fb")
    var facebookId: String? = null
    // Has no `@SerializedName`, so Gson matches it by its own field name.
    var isInRest = false
    @SerializedName("l")
    var language: String? = null
    @SerializedName("e")
    var extra: String? = null
    @SerializedName("ev")
    var extraValue: Long? = null
    @SerializedName("s")
    var stats: List<SyncStat>? = null

    @SerializedName("c")
    var country: String? = null
    @SerializedName("iv")
    var isVip: String? = null
    @SerializedName("isv")
    var isSuperVip: String? = null
    @SerializedName("ph")
    var photo: String? = null
    @SerializedName("ip")
    var isPremium: String? = null
    @SerializedName("ap")
    var authPicture: String? = null
    @SerializedName("at")
    var authType: String? = null
    @SerializedName("a")
    var achievements: List<Int>? = null

    /**
     * Information that is not coming from the server
     */
    override var listPosition: Int = 0
    override var section: Int = 0
    override val type: APIRankingItem.RANKING_TYPE
        get() = APIRankingItem.RANKING_TYPE.USER

    /**
     * Without an id, this entry is taken to be the logged-in user and gets their id and name
     */
    fun fillIfSelf()
    {
        if (id == null) {
            // Needs `GlobalAPI.apiProvider` to implement `APIProviderUser`; otherwise the cast
            // throws `ClassCastException`.
            id = (GlobalAPI.apiProvider as APIProviderUser).userId
            name = (GlobalAPI.apiProvider as APIProviderUser).userName
        }
    }

    val avatarType: String
         get() {
             var tmpJSON: JSONObject
             try {
                 // If `photo` can't be parsed as JSON, for example because it is plain text,
                 // control goes to the fallback below.
                 tmpJSON = JSONObject(photo)
             } catch (ex: Exception) {
                 tmpJSON = JSONObject("{}")
                 val aPhoto = photo ?: ""
                 if (aPhoto.equals("facebook") || aPhoto.contains("graph.facebook.com")) {
                     tmpJSON.put("type", "facebook")
                     tmpJSON.put("value", photo?.replace("https://graph.facebook.com/", "")?.replace("http://graph.facebook.com/", "")?.replace("://graph.facebook.com/", "")?.replace("/picture?type=large", "")?.replace("/picture", "") ?: "")
                 } else if (!aPhoto.equals("")) {
                     tmpJSON.put("type", "avatar")
                     tmpJSON.put("value", aPhoto.replace("quizit_", ""))
                 } else {
                     tmpJSON.put("type", "letters")
                     tmpJSON.put("value", "")
                 }
             }

             // A parsed `photo` with no "type" key yields "letters". This fallback has no social
             // case, so an empty `photo` with an `authPicture` still gives "letters" here, while
             // `avatarJSON` gives "social".
             return if (tmpJSON.has("type")) tmpJSON.getString("type") ?: "letters" else "letters"
         }

    val avatarJSON: org.json.JSONObject
        get() {
            try {
                // A null `photo` becomes "{}", which gives an object with no keys.
                return org.json.JSONObject(photo ?: "{}")
            } catch (ex: Exception) {
                val tmpJSON: org.json.JSONObject = org.json.JSONObject("{}")
                val aPhoto = photo ?: ""
                if (aPhoto.equals("facebook") || aPhoto.contains("graph.facebook.com")) {
                    tmpJSON.put("type", "facebook")
                    tmpJSON.put("value", photo?.replace("https://graph.facebook.com/", "")?.replace("http://graph.facebook.com/", "")?.replace("://graph.facebook.com/", "")?.replace("/picture?type=large", "")?.replace("/picture", "") ?: "")
                } else if (!aPhoto.equals("")) {
                    tmpJSON.put("type", "avatar")
                    tmpJSON.put("value", aPhoto.replace("quizit_", ""))
                } else if ((aPhoto.equals("")) && (authPicture?.length ?: 0) > 0)
                {
                    tmpJSON.put("type", "social")
                    tmpJSON.put("value", authPicture?.replace("http:", "https:"))
                } else {
                    tmpJSON.put("type", "letters")
                    tmpJSON.put("value", "")
                }

                return tmpJSON
            }
        }

    val avatarLetters: String
        get() {
            // Splits on single spaces. "Ana Silva" gives "A S" and "Ana" gives "A". A name with a
            // leading space has an empty first part, so it gives "".
            val parts = (name ?: "").split(" ").toTypedArray()
            return if (parts.isEmpty() || (parts[0].isEmpty())) {
                ""
            } else {
                val firstLetter = parts[0].substring(0, 1)
                if (parts.size > 1 && parts[1].length > 0) {
                    val secondLetter = parts[1].substring(0, 1)
                    "$firstLetter $secondLetter"
                } else {
                    firstLetter
                }
            }
        }

    val avatarUrl: String
        get() {
            var tmpJSON: JSONObject
            try {
                tmpJSON = JSONObject(photo)
            } catch (ex: Exception) {
                tmpJSON = JSONObject("{}")
                val aPhoto = photo ?: ""
                if (aPhoto.equals("facebook") || aPhoto.contains("graph.facebook.com")) {
                    tmpJSON.put("type", "facebook")
                    tmpJSON.put("value", photo?.replace("https://graph.facebook.com/", "")?.replace("http://graph.facebook.com/", "")?.replace("://graph.facebook.com/", "")?.replace("/picture?type=large", "")?.replace("/picture", "") ?: "")
                } else if (!aPhoto.equals("")) {
                    tmpJSON.put("type", "avatar")
                    tmpJSON.put("value", aPhoto.replace("quizit_", ""))
                } else {
                    tmpJSON.put("type", "letters")
                    tmpJSON.put("value", "")
                }
            }

            val tmpUrl: String = tmpJSON.optString("value", "")
            // `avatarType` parses `photo` a second time. A Facebook photo returns `authPicture`
            // upgraded to https, not the id extracted above. "avatarMaker" can only come from a
            // `photo` that parses as JSON with that type.
            return when (avatarType) {
                "avatar" -> tmpUrl.replace("quizit_", "")
                "facebook" -> authPicture?.replace("http:", "https:") ?: ""
                "social" -> authPicture?.replace("http:", "https:") ?: ""
                "avatarMaker" -> tmpJSON.optString("value") ?: "{}"
                else -> avatarLetters
            }
        }

    val avatarFrame: String
        get() {
            var tmpJSON: JSONObject
            try {
                tmpJSON = JSONObject(photo)
            } catch (ex: Exception) {
                tmpJSON = JSONObject("{}")
            }

            // A frame is read only from a `photo` that parses as JSON; every other case returns
            // "".
            return if (tmpJSON.has("frame")) tmpJSON.getString("frame") ?: "" else ""
        }

    private val additionalProperties = HashMap<String, Any>()

    companion object
    {
        // A missing field returns 0L and a stored `Long` is returned unchanged. Any other value is
        // parsed from its string form, so an `Integer` 5 becomes 5L, and non-numeric text throws
        // `NumberFormatException`.
        fun getLong(stats: HashMap<String, Any>, field: String): Long? {
            val tmpObj = stats[field] ?: return 0L
            return tmpObj as? Long ?: (tmpObj.toString()).toLong()
        }

        // Copies only id, score and name and sets position to 1; every other field stays null. Any
        // exception is printed and the method returns null.
        fun initWithRankingSelfUser(obj: RankingSelfUser): RankingSimpleUser?
        {
            try {
                val retObj = RankingSimpleUser()
                retObj.id = obj.id
                retObj.position = 1
                retObj.score = obj.score
                retObj.name = obj.name
                return retObj

            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }

    }

    // Returns the backing map itself, so changes through `setAdditionalProperty` show up in a map
    // obtained earlier.
    fun getAdditionalProperties(): Map<String, Any> {
        return additionalProperties
    }

    fun setAdditionalProperty(name: String, value: Any) {
        additionalProperties[name] = value
    }
}
