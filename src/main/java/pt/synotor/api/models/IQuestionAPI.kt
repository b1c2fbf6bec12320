/*
 * Holds a question's id, db, realDB and version, all mutable.
 */
package pt.synotor.api.models

interface IQuestionAPI {
    var id: Long
    var db: String
    var realDB: String
    var version: Long
}
