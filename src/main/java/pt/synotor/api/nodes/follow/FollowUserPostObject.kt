/*
 * Request bodies for changing one follow and for fetching the user's follows.
 */
package pt.synotor.api.nodes.follow

class FollowUserPostObject(val language: String, val userId: Long, val userToFollow: Long, val follow: Boolean)

class GetFollowsPostObject(val language: String, val userId: Long)
