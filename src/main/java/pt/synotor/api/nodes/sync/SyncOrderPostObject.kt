/*
 * Request body that syncs one order of a user from a device.
 */
package pt.synotor.api.nodes.sync

import pt.synotor.api.models.IOrder
import pt.synotor.api.nodes.post.DevicePostObject

class SyncOrderPostObject(val language: String, val order: IOrder, val userId: Long, val device: DevicePostObject)
