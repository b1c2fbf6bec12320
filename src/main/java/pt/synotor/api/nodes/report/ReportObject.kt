package pt.synotor.api.nodes.report

/** types: 1 spelling, 2 meaning, 3 wrong answer, 4 wrong category, 5 other, 6 wrong explanation. */
class ReportPostObject(val language: String, val questionId: Long, val questionDB: String, val quizId: Long, val comment: String, val types: ArrayList<Int>)

class ReportObject {
    var errorCode: Int? = null
}
