/*
 * User table operations: insert returning the row id, update, delete, lookup by id, and key
 * rewrite.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.User

@Dao
interface UserDao {
    fun insert(user: User): Long
    fun update(user: User)
    fun delete(user: User)
    fun getUser(id: Long): User?
    fun updateId(newId: Long, oldId: Long)
}
