// Stand-in for the game server's questions database download (questions/update-database) and its
// media (questions/download-resources[-zip]): a small SQLite file built from the seed below, in the
// tables and columns the app's questions database reads (question, subcategories, questionStats).
package gameserver

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object QuestionsDatabase {
    /** The version the server reports for this database (sync and questions/version). */
    const val VERSION = 1

    /**
     * The key that question text is encoded with: the app's setting wmSecurityKey (the key of
     * WMSecurityManager), read from the string resources under the working directory (the repository
     * root). "stand-in-key" only until that resource is in the tree.
     */
    var securityKey: String = File("src/main/res/values").listFiles().orEmpty().sorted().firstNotNullOfOrNull {
        Regex("<string name=\"wmSecurityKey\">([^<]+)</string>").find(it.readText())?.groupValues?.get(1)
    } ?: "stand-in-key"

    /** Categories 1-9; one subcategory each ("<category>1"), and the special subcategories. */
    private val SUBCATEGORIES = """
        11|1|General knowledge|no
        21|2|Geography|no
        31|3|History|no
        41|4|Science|no
        51|5|Sports|no
        61|6|Music|no
        71|7|Movies and TV|no
        81|8|Art and literature|no
        91|9|Nature|no
        92|9|Animal sounds|yes
        12|1|World capitals|yes
        52|5|Chemical elements|yes
    """.trimIndent()

    /**
     * The questions of the special subcategories 12 and 52 (the app lists one from 50 questions on):
     * one a pair "name=answer", asked as the subcategory's question; the wrong answers are the next
     * three answers of its list. The first 20 are easy, the next 15 medium, the last 15 hard.
     */
    private val SPECIAL_SEED = listOf(
        Triple(12L, "What is the capital of %s?", """
            France=Paris Italy=Rome Spain=Madrid Germany=Berlin Japan=Tokyo Russia=Moscow Egypt=Cairo China=Beijing
            Greece=Athens Portugal=Lisbon Ireland=Dublin Austria=Vienna Norway=Oslo Sweden=Stockholm Finland=Helsinki
            Denmark=Copenhagen Poland=Warsaw Hungary=Budapest Belgium=Brussels Netherlands=Amsterdam Argentina=Buenos_Aires
            Peru=Lima Chile=Santiago Colombia=Bogota Mexico=Mexico_City Cuba=Havana Kenya=Nairobi Thailand=Bangkok
            India=New_Delhi Iran=Tehran Iraq=Baghdad Syria=Damascus Lebanon=Beirut Israel=Jerusalem Jordan=Amman
            Australia=Canberra Canada=Ottawa Brazil=Brasilia Turkey=Ankara Nigeria=Abuja Pakistan=Islamabad
            Myanmar=Naypyidaw Kazakhstan=Astana Bolivia=Sucre Tanzania=Dodoma Ivory_Coast=Yamoussoukro
            Sri_Lanka=Sri_Jayawardenepura_Kotte Switzerland=Bern New_Zealand=Wellington Morocco=Rabat
        """),
        Triple(52L, "What is the chemical symbol of %s?", """
            Hydrogen=H Helium=He Carbon=C Nitrogen=N Oxygen=O Sodium=Na Iron=Fe Gold=Au Silver=Ag Copper=Cu
            Calcium=Ca Chlorine=Cl Sulfur=S Zinc=Zn Lead=Pb Mercury=Hg Potassium=K Tin=Sn Uranium=U Neon=Ne
            Lithium=Li Boron=B Fluorine=F Magnesium=Mg Aluminium=Al Silicon=Si Phosphorus=P Argon=Ar Nickel=Ni
            Platinum=Pt Iodine=I Cobalt=Co Titanium=Ti Chromium=Cr Manganese=Mn Beryllium=Be Scandium=Sc
            Vanadium=V Gallium=Ga Germanium=Ge Arsenic=As Selenium=Se Bromine=Br Krypton=Kr Rubidium=Rb
            Strontium=Sr Yttrium=Y Zirconium=Zr Niobium=Nb Tungsten=W
        """)
    )

    /**
     * One question a line: category|difficulty|media (i image, s sound)|FTUE order (0 none)|question|
     * correct answer|three wrong answers. Ids are 1.. in this order.
     */
    private val SEED = """
        1|1||1|How many days are there in a leap year?|366|365|364|360
        1|2||2|How many sides does a hexagon have?|6|5|7|8
        1|3||3|What is the Roman numeral for 50?|L|C|D|X
        1|1|i|0|Which shape is shown in the picture?|A circle|A square|A triangle|A star
        2|1||0|What is the capital of France?|Paris|Lyon|Marseille|Nice
        2|2||0|Which is the longest river in Africa?|Nile|Congo|Niger|Zambezi
        2|3||0|What is the capital of Australia?|Canberra|Sydney|Melbourne|Perth
        2|2|i|0|Which country has this flag?|Japan|China|South Korea|Vietnam
        3|1||0|In which year did the Second World War end?|1945|1944|1946|1939
        3|2||0|Who was the first president of the United States?|George Washington|Thomas Jefferson|John Adams|Abraham Lincoln
        3|3||0|Which empire built Machu Picchu?|The Inca|The Aztecs|The Maya|The Olmecs
        3|2||0|In which city was the Berlin Wall?|Berlin|Bonn|Vienna|Prague
        4|1||0|What is the chemical symbol for water?|H2O|CO2|O2|NaCl
        4|2||0|Which planet is known as the red planet?|Mars|Venus|Jupiter|Saturn
        4|3||0|What is the speed of light in km/s (about)?|300000|150000|30000|3000000
        4|2|i|0|Which planet is in the picture?|Saturn|Jupiter|Neptune|Uranus
        5|1||0|How many players are on a football team on the pitch?|11|10|9|12
        5|2||0|In which sport is a shuttlecock used?|Badminton|Tennis|Squash|Volleyball
        5|3||0|How often are the Summer Olympic Games held?|Every four years|Every two years|Every year|Every five years
        5|1||0|What colour is the centre of an archery target?|Yellow|Red|Blue|Black
        6|1||0|How many strings does a standard guitar have?|6|4|5|7
        6|2|s|0|Which instrument is playing?|Piano|Violin|Flute|Drums
        6|3||0|Who composed the Four Seasons?|Vivaldi|Mozart|Bach|Beethoven
        6|2|s|0|Which instrument is this?|Trumpet|Saxophone|Clarinet|Trombone
        7|1||0|Which animal is Mickey?|A mouse|A duck|A dog|A cat
        7|2||0|Which film features a ship that hits an iceberg?|Titanic|Jaws|Avatar|Gladiator
        7|3||0|In which year did the first sound feature film come out?|1927|1915|1933|1940
        7|1||0|What colour is Shrek?|Green|Blue|Grey|Brown
        8|1||0|Who painted the Mona Lisa?|Leonardo da Vinci|Michelangelo|Raphael|Rembrandt
        8|2||0|Who wrote Romeo and Juliet?|William Shakespeare|Charles Dickens|Jane Austen|Mark Twain
        8|3||0|Which writer created Sherlock Holmes?|Arthur Conan Doyle|Agatha Christie|Edgar Allan Poe|Jules Verne
        8|2|i|0|Who painted this picture?|Vincent van Gogh|Claude Monet|Pablo Picasso|Salvador Dali
        9|1||0|What is the largest mammal?|Blue whale|Elephant|Giraffe|Hippopotamus
        9|2||0|How many legs does a spider have?|8|6|10|12
        9|3||0|What is a group of lions called?|A pride|A pack|A herd|A flock
        9|1|s|0|Which animal makes this sound?|A cow|A horse|A sheep|A pig
    """.trimIndent()

    /** The seed questions as rows (id, category, difficulty, media, ftue order, texts). */
    val questions: List<List<String>> by lazy {
        SEED.lines().mapIndexed { i, line -> listOf((i + 1).toString()) + line.split('|') }
    }

    /** The special subcategories' questions: each a row as in [questions] (ids after those) with its subcategory id. */
    val subcategoryQuestions: List<Pair<List<String>, Long>> by lazy {
        var id = questions.size
        SPECIAL_SEED.flatMap { (sub, question, list) ->
            val pairs = list.trim().split(Regex("\\s+")).map { it.replace('_', ' ').split('=') }
            pairs.mapIndexed { i, (name, answer) ->
                val wrong = (1..3).map { pairs[(i + it) % pairs.size][1] }
                listOf((++id).toString(), (sub / 10).toString(), if (i < 20) "1" else if (i < 35) "2" else "3", "", "0",
                        question.format(name), answer) + wrong to sub
            }
        }
    }

    /** The media file name of a question, or "" without media. */
    fun mediaName(row: List<String>): String = when (row[3]) {
        "i" -> "q${row[0]}.png"
        "s" -> "q${row[0]}.mp3"
        else -> ""
    }

    /**
     * The built SQLite file. It is built once per JVM and its path kept in a system property, so
     * each Robolectric sandbox (own class loader, own statics) reuses it.
     */
    fun file(): File {
        System.getProperty("gameserver.questionsDb")?.let { if (File(it).exists()) return File(it) }
        val file = File.createTempFile("standin-questions", ".db")
        file.deleteOnExit()
        build(file)
        System.setProperty("gameserver.questionsDb", file.absolutePath)
        return file
    }

    private fun build(file: File) {
        file.delete()
        // The driver is called directly: DriverManager skips drivers of other class loaders.
        org.sqlite.JDBC.createConnection("jdbc:sqlite:" + file.absolutePath, Properties()).use { c ->
            c.createStatement().use { s ->
                s.executeUpdate("CREATE TABLE `question` (`id` INTEGER NOT NULL, `originalId` INTEGER NOT NULL, `db` TEXT NOT NULL, " +
                        "`difficultyId` INTEGER NOT NULL, `image` TEXT, `sampleUrl` TEXT, `categoryId` INTEGER NOT NULL, " +
                        "`subcategoryId` INTEGER NOT NULL, `version` INTEGER NOT NULL, `region` TEXT NOT NULL, `question` TEXT NOT NULL, " +
                        "`correctAnswer` TEXT NOT NULL, `wrongAnswer1` TEXT NOT NULL, `wrongAnswer2` TEXT NOT NULL, `wrongAnswer3` TEXT NOT NULL, " +
                        "`explanation` TEXT NOT NULL, `dateCreated` TEXT NOT NULL, `country` TEXT, `isFTUE` INTEGER NOT NULL, " +
                        "`isFTUESwitch` INTEGER NOT NULL, `orderFTUE` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                s.executeUpdate("CREATE INDEX `index_question_originalId` ON `question` (`originalId`)")
                s.executeUpdate("CREATE TABLE `subcategories` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, " +
                        "`stringKey` TEXT NOT NULL, `isSpecial` TEXT NOT NULL, PRIMARY KEY(`id`))")
                s.executeUpdate("CREATE TABLE `questionStats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `questionId` INTEGER NOT NULL, " +
                        "`innerQuestionId` INTEGER NOT NULL, `views` INTEGER NOT NULL, `serverViews` INTEGER NOT NULL, `version` INTEGER NOT NULL, " +
                        "`subcategory` INTEGER NOT NULL, `category` INTEGER NOT NULL, `difficulty` INTEGER NOT NULL, `correctAnswer` INTEGER NOT NULL, " +
                        "`wrongAnswer1` INTEGER NOT NULL, `wrongAnswer2` INTEGER NOT NULL, `wrongAnswer3` INTEGER NOT NULL, `isFirstGame` INTEGER NOT NULL)")
                s.executeUpdate("CREATE INDEX `index_questionStats_innerQuestionId` ON `questionStats` (`innerQuestionId`)")
            }
            c.prepareStatement("INSERT INTO subcategories VALUES (?, ?, ?, ?)").use { p ->
                for (line in SUBCATEGORIES.lines()) {
                    val f = line.split('|')
                    p.setLong(1, f[0].toLong()); p.setLong(2, f[1].toLong())
                    p.setString(3, "{\"en\":\"${f[2]}\"}"); p.setString(4, f[3])
                    p.executeUpdate()
                }
            }
            c.prepareStatement("INSERT INTO question VALUES (?, ?, 'quiz_Main', ?, ?, ?, ?, ?, $VERSION, 'All', ?, ?, ?, ?, ?, '', " +
                    "'2024-01-01', 'Global', ?, 0, ?)").use { p ->
                for ((q, sub) in questions.map { it to if (it[1] == "9" && it[3] == "s") 92L else it[1].toLong() * 10 + 1 } + subcategoryQuestions) {
                    val id = q[0].toLong()
                    val media = mediaName(q)
                    p.setLong(1, id); p.setLong(2, id); p.setLong(3, q[2].toLong())
                    p.setString(4, if (q[3] == "i") media else ""); p.setString(5, if (q[3] == "s") media else "")
                    p.setLong(6, q[1].toLong())
                    p.setLong(7, sub)
                    p.setString(8, encode(q[5]))
                    for (i in 0..3) p.setString(9 + i, q[6 + i])
                    p.setLong(13, if (q[4] == "0") 0 else 1); p.setLong(14, q[4].toLong())
                    p.executeUpdate()
                }
            }
        }
    }

    /**
     * Question text as Question.kt decodes it: Base64 of the text, padded with five random characters
     * on each side, XORed with [securityKey], Base64-encoded, and Base64-encoded once more
     * (Base64 of WMSecurityManager.encryptString of the Base64 text).
     */
    fun encode(text: String): String {
        val b64 = Base64.getEncoder()
        val padded = pad() + b64.encodeToString(text.toByteArray()) + pad()
        val xored = CharArray(padded.length) { i ->
            (padded[i].code.toByte().toInt() xor securityKey[i % securityKey.length].code.toByte().toInt()).toByte().toInt().toChar()
        }
        return b64.encodeToString(b64.encodeToString(String(xored).toByteArray()).toByteArray())
    }

    // java.util.Random, not kotlin.random: Kotlin's default Random probes android.os.Build, which must not be
    // loaded outside Robolectric's sandbox (the server runs on its own thread in the tests' JVM)
    private val random = java.util.Random()
    private fun pad(): String = (1..5).map { "abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)] }.joinToString("")

    /** A zip of placeholder media, one flat entry per name: a 1x1 PNG for images, a short silent WAV otherwise. */
    fun zip(names: List<String>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            for (name in names.toSet()) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(if (name.endsWith(".png") || name.endsWith(".jpg")) PNG else wav())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private val PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    /** 0.1 s of silence, 8 kHz 8-bit mono. */
    private fun wav(): ByteArray {
        val n = 800
        val b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        repeat(n) { b.put(128.toByte()) }
        return b.array()
    }
}
