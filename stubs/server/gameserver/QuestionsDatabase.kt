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
     * root); "stand-in-key" when started from another directory.
     */
    var securityKey: String = File("src/main/res/values").listFiles().orEmpty().sorted().firstNotNullOfOrNull {
        Regex("<string name=\"wmSecurityKey\">([^<]+)</string>").find(it.readText())?.groupValues?.get(1)
    } ?: "stand-in-key"

    /**
     * The app's categories 1-9 (ThemeManager's names; 7-9 are the themed quizzes, whose questions go in
     * their theme's db); one subcategory each ("<category>1"), and the special subcategories.
     */
    private val SUBCATEGORIES = """
        11|1|Geography|no
        21|2|Entertainment|no
        31|3|History|no
        41|4|Art and literature|no
        51|5|Science and nature|no
        61|6|Sport|no
        71|7|Music|no
        81|8|Movies|no
        91|9|Football|no
        53|5|Animal sounds|yes
        12|1|World capitals|yes
        52|5|Chemical elements|yes
    """.trimIndent()

    /** The special subcategories that the server opens to every account (the sync's p.s); the others stay locked. */
    val OPEN_SUBCATEGORIES = listOf(52)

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
     * correct answer|three wrong answers. Ids are 1.. in this order. Each category holds 6 easy, 4 medium and
     * 5 hard text questions, what a game of 15 takes (GameManager.DIFFICULTIES), with images and sounds off.
     */
    private val SEED = """
        1|1||1|What is the capital of France?|Paris|Lyon|Marseille|Nice
        1|1||0|Which is the largest ocean on Earth?|Pacific|Atlantic|Indian|Arctic
        1|1||0|On which continent is Egypt?|Africa|Asia|Europe|South America
        1|1||0|What is the capital of Italy?|Rome|Milan|Naples|Turin
        1|1||0|Which country is shaped like a boot?|Italy|Spain|Greece|Portugal
        1|1||0|What is the capital of Japan?|Tokyo|Osaka|Kyoto|Nagoya
        1|2||0|Which is the longest river in Africa?|Nile|Congo|Niger|Zambezi
        1|2||0|What is the capital of Canada?|Ottawa|Toronto|Vancouver|Montreal
        1|2||0|Which is the largest hot desert in the world?|Sahara|Gobi|Kalahari|Atacama
        1|2||0|In which country is Mount Kilimanjaro?|Tanzania|Kenya|Uganda|Ethiopia
        1|3||0|What is the capital of Australia?|Canberra|Sydney|Melbourne|Perth
        1|3||0|What is the smallest country in the world?|Vatican City|Monaco|San Marino|Liechtenstein
        1|3||0|Which river flows through Budapest?|Danube|Rhine|Vistula|Elbe
        1|3||0|What is the capital of Mongolia?|Ulaanbaatar|Astana|Bishkek|Tashkent
        1|3||0|Lake Titicaca lies on the border of Peru and which country?|Bolivia|Chile|Ecuador|Brazil
        1|2|i|0|Which country has this flag?|Japan|China|South Korea|Vietnam
        2|1||0|Which animal is Mickey?|A mouse|A duck|A dog|A cat
        2|1||0|What colour is Shrek?|Green|Blue|Grey|Brown
        2|1||0|Which superhero is known as the Man of Steel?|Superman|Batman|Spider-Man|Iron Man
        2|1||0|In which city does Batman fight crime?|Gotham City|Metropolis|Star City|Central City
        2|1||0|What is the name of Harry Potter's owl?|Hedwig|Errol|Pigwidgeon|Fawkes
        2|1||0|How many players take part in a game of chess?|2|3|4|6
        2|2||0|Which cartoon family lives at 742 Evergreen Terrace?|The Simpsons|The Griffins|The Flintstones|The Jetsons
        2|2||0|What is the name of the fairy in Peter Pan?|Tinker Bell|Wendy|Tiger Lily|Cinderella
        2|2||0|Which video game character is a blue hedgehog?|Sonic|Mario|Crash|Spyro
        2|2||0|Which board game has the streets Park Lane and Mayfair?|Monopoly|Cluedo|Scrabble|Risk
        2|3||0|Which TV series is set on the continent of Westeros?|Game of Thrones|The Witcher|Vikings|The Last Kingdom
        2|3||0|Who created the Muppets?|Jim Henson|Walt Disney|Frank Oz|Matt Groening
        2|3||0|In which year did the first Pokemon games come out in Japan?|1996|1992|1999|2001
        2|3||0|What is the name of the coffee shop in Friends?|Central Perk|Monk's Cafe|The Brew|Moe's
        2|3||0|Which comedian played Mr. Bean?|Rowan Atkinson|John Cleese|Hugh Laurie|Stephen Fry
        3|1||3|In which year did the Second World War end?|1945|1944|1946|1939
        3|1||0|Who was the first president of the United States?|George Washington|Thomas Jefferson|John Adams|Abraham Lincoln
        3|1||0|In which city was the Berlin Wall?|Berlin|Bonn|Vienna|Prague
        3|1||0|Which ancient people built the pyramids of Giza?|The Egyptians|The Romans|The Greeks|The Persians
        3|1||0|Who was the first person to walk on the Moon?|Neil Armstrong|Buzz Aldrin|Yuri Gagarin|John Glenn
        3|1||0|Which ship sank on its first voyage in 1912?|Titanic|Lusitania|Britannic|Olympic
        3|2||0|In which year did Columbus first reach the Americas?|1492|1488|1502|1512
        3|2||0|Who was the first woman to win a Nobel Prize?|Marie Curie|Florence Nightingale|Ada Lovelace|Rosalind Franklin
        3|2||0|In which year did the Berlin Wall fall?|1989|1987|1991|1985
        3|2||0|Who was crowned emperor of the French in 1804?|Napoleon|Louis XVI|Charlemagne|Louis XIV
        3|3||0|Which empire built Machu Picchu?|The Inca|The Aztecs|The Maya|The Olmecs
        3|3||0|In which year did the French Revolution begin?|1789|1776|1799|1815
        3|3||0|Who was the first emperor of Rome?|Augustus|Julius Caesar|Nero|Caligula
        3|3||0|Which battle in 1815 ended Napoleon's rule?|Waterloo|Austerlitz|Trafalgar|Leipzig
        3|3||0|Which queen ruled England from 1558 to 1603?|Elizabeth I|Mary I|Victoria|Anne
        4|1||0|Who painted the Mona Lisa?|Leonardo da Vinci|Michelangelo|Raphael|Rembrandt
        4|1||0|Who wrote Romeo and Juliet?|William Shakespeare|Charles Dickens|Jane Austen|Mark Twain
        4|1||0|Which writer created Sherlock Holmes?|Arthur Conan Doyle|Agatha Christie|Edgar Allan Poe|Jules Verne
        4|1||0|Who wrote the Harry Potter books?|J. K. Rowling|Roald Dahl|C. S. Lewis|J. R. R. Tolkien
        4|1||0|Which colour do you get by mixing blue and yellow?|Green|Purple|Orange|Brown
        4|1||0|Who wrote The Hobbit?|J. R. R. Tolkien|C. S. Lewis|Lewis Carroll|Philip Pullman
        4|2||0|Who painted the ceiling of the Sistine Chapel?|Michelangelo|Raphael|Botticelli|Donatello
        4|2||0|Who wrote Pride and Prejudice?|Jane Austen|Charlotte Bronte|Emily Bronte|Virginia Woolf
        4|2||0|In which city is the Louvre museum?|Paris|London|Madrid|Rome
        4|2||0|Who wrote Don Quixote?|Miguel de Cervantes|Lope de Vega|Dante Alighieri|Victor Hugo
        4|3||0|Which painter cut off part of his own ear?|Vincent van Gogh|Paul Gauguin|Claude Monet|Edvard Munch
        4|3||0|Who wrote One Hundred Years of Solitude?|Gabriel Garcia Marquez|Jorge Luis Borges|Pablo Neruda|Isabel Allende
        4|3||0|Who painted The Night Watch?|Rembrandt|Vermeer|Rubens|Frans Hals
        4|3||0|Who wrote the Divine Comedy?|Dante Alighieri|Petrarch|Boccaccio|Virgil
        4|3||0|Which art movement was Salvador Dali part of?|Surrealism|Cubism|Impressionism|Pop art
        4|1|i|0|Which shape is shown in the picture?|A circle|A square|A triangle|A star
        4|2|i|0|Who painted this picture?|Vincent van Gogh|Claude Monet|Pablo Picasso|Salvador Dali
        5|1||2|What is the chemical symbol for water?|H2O|CO2|O2|NaCl
        5|1||0|Which planet is known as the red planet?|Mars|Venus|Jupiter|Saturn
        5|1||0|What is the largest mammal?|Blue whale|Elephant|Giraffe|Hippopotamus
        5|1||0|How many legs does a spider have?|8|6|10|12
        5|1||0|Which gas do plants take in from the air?|Carbon dioxide|Oxygen|Nitrogen|Helium
        5|1||0|What is the closest star to the Earth?|The Sun|Sirius|Polaris|Alpha Centauri
        5|2||0|What is a group of lions called?|A pride|A pack|A herd|A flock
        5|2||0|What is the hardest natural substance?|Diamond|Gold|Iron|Quartz
        5|2||0|What is the largest planet in the solar system?|Jupiter|Saturn|Neptune|Earth
        5|2||0|How many bones are there in the adult human body?|206|186|226|256
        5|3||0|What is the speed of light in km/s (about)?|300000|150000|30000|3000000
        5|3||0|What is the chemical symbol for gold?|Au|Ag|Go|Gd
        5|3||0|Who proposed the theory of general relativity?|Albert Einstein|Isaac Newton|Niels Bohr|Max Planck
        5|3||0|Which gas makes up most of the Earth's atmosphere?|Nitrogen|Oxygen|Carbon dioxide|Argon
        5|3||0|What is the smallest unit of life?|The cell|The atom|The molecule|The organ
        5|2|i|0|Which planet is in the picture?|Saturn|Jupiter|Neptune|Uranus
        5|1|s|0|Which animal makes this sound?|A cow|A horse|A sheep|A pig
        6|1||0|How many players are on a football team on the pitch?|11|10|9|12
        6|1||0|In which sport is a shuttlecock used?|Badminton|Tennis|Squash|Volleyball
        6|1||0|What colour is the centre of an archery target?|Yellow|Red|Blue|Black
        6|1||0|How many rings are on the Olympic flag?|5|4|6|7
        6|1||0|In which sport do you score a touchdown?|American football|Rugby|Baseball|Ice hockey
        6|1||0|How many holes are played in a standard round of golf?|18|9|12|21
        6|2||0|How often are the Summer Olympic Games held?|Every four years|Every two years|Every year|Every five years
        6|2||0|How many points is a basketball shot from behind the arc worth?|3|2|4|1
        6|2||0|In which country were the first modern Olympic Games held?|Greece|France|United Kingdom|United States
        6|2||0|How long is a marathon (about)?|42 km|21 km|50 km|36 km
        6|3||0|Riders of which country have won the Tour de France most often?|France|Belgium|Spain|Italy
        6|3||0|In tennis, what is a score of zero called?|Love|Nil|Duck|Blank
        6|3||0|How many players does a volleyball team have on the court?|6|5|7|9
        6|3||0|In which sport is the Stanley Cup awarded?|Ice hockey|Baseball|Basketball|American football
        6|3||0|What is the maximum break in snooker?|147|155|120|180
        7|1||0|How many strings does a standard guitar have?|6|4|5|7
        7|1||0|Which band sang Yellow Submarine?|The Beatles|The Rolling Stones|Queen|The Who
        7|1||0|Which singer is known as the King of Pop?|Michael Jackson|Elvis Presley|Prince|Freddie Mercury
        7|1||0|Which singer is known as the King of Rock and Roll?|Elvis Presley|Chuck Berry|Little Richard|Buddy Holly
        7|1||0|How many lines does a musical staff have?|5|4|6|7
        7|1||0|Which instrument has black and white keys?|Piano|Violin|Trumpet|Harp
        7|2||0|How many keys does a standard piano have?|88|76|92|64
        7|2||0|Who composed the Four Seasons?|Vivaldi|Mozart|Bach|Beethoven
        7|2||0|Freddie Mercury was the singer of which band?|Queen|Genesis|The Police|U2
        7|2||0|From which country does the band ABBA come?|Sweden|Norway|Denmark|Finland
        7|3||0|Who composed the opera The Magic Flute?|Mozart|Verdi|Wagner|Puccini
        7|3||0|Which composer kept writing music after he lost his hearing?|Beethoven|Haydn|Chopin|Schubert
        7|3||0|How many symphonies did Beethoven complete?|9|7|5|12
        7|3||0|In which city was Mozart born?|Salzburg|Vienna|Munich|Prague
        7|3||0|Who composed the opera Aida?|Giuseppe Verdi|Giacomo Puccini|Gioachino Rossini|Vincenzo Bellini
        7|2|s|0|Which instrument is playing?|Piano|Violin|Flute|Drums
        7|2|s|0|Which instrument is this?|Trumpet|Saxophone|Clarinet|Trombone
        8|1||0|Which film features a ship that hits an iceberg?|Titanic|Jaws|Avatar|Gladiator
        8|1||0|What kind of fish is Nemo?|A clownfish|A shark|A goldfish|A tuna
        8|1||0|Which toy cowboy stars in Toy Story?|Woody|Buzz|Rex|Jessie
        8|1||0|Which young lion becomes king in The Lion King?|Simba|Timon|Pumbaa|Rafiki
        8|1||0|In Star Wars, who is Luke Skywalker's father?|Darth Vader|Obi-Wan Kenobi|Han Solo|Yoda
        8|1||0|Which giant ape climbs the Empire State Building?|King Kong|Godzilla|Mighty Joe|Donkey Kong
        8|2||0|Who directed Jurassic Park?|Steven Spielberg|George Lucas|James Cameron|Ridley Scott
        8|2||0|In which film is life like a box of chocolates?|Forrest Gump|Cast Away|Big|Philadelphia
        8|2||0|What is the name of the school of wizards in Harry Potter?|Hogwarts|Durmstrang|Beauxbatons|Ilvermorny
        8|2||0|Which actor played Captain Jack Sparrow?|Johnny Depp|Orlando Bloom|Brad Pitt|Tom Cruise
        8|3||0|In which year did the first sound feature film come out?|1927|1915|1933|1940
        8|3||0|Which film won the first Academy Award for Best Picture?|Wings|Sunrise|Metropolis|The Jazz Singer
        8|3||0|Who directed Psycho in 1960?|Alfred Hitchcock|Stanley Kubrick|Orson Welles|Billy Wilder
        8|3||0|What is the name of the computer in 2001: A Space Odyssey?|HAL 9000|Skynet|Mother|Deep Thought
        8|3||0|Who played Vito Corleone in The Godfather (1972)?|Marlon Brando|Al Pacino|Robert De Niro|James Caan
        9|1||0|How long is a football match without extra time?|90 minutes|80 minutes|100 minutes|60 minutes
        9|1||0|Which card does the referee show to send a player off?|Red|Yellow|Green|Blue
        9|1||0|Which player may handle the ball in their own penalty area?|The goalkeeper|The captain|The defender|The striker
        9|1||0|How often is the FIFA World Cup held?|Every four years|Every two years|Every three years|Every five years
        9|1||0|Which country has won the most World Cups?|Brazil|Germany|Italy|Argentina
        9|1||0|How many points does a win give in a league table?|3|2|1|4
        9|2||0|Which club plays its home games at Old Trafford?|Manchester United|Manchester City|Liverpool|Arsenal
        9|2||0|Which country hosted the first World Cup in 1930?|Uruguay|Brazil|Italy|France
        9|2||0|Which club plays at the Santiago Bernabeu?|Real Madrid|Atletico Madrid|Barcelona|Sevilla
        9|2||0|Which country won the 2010 World Cup?|Spain|Netherlands|Germany|Brazil
        9|3||0|Who scored the Hand of God goal in 1986?|Diego Maradona|Pele|Zico|Michel Platini
        9|3||0|Which country won the first European Championship in 1960?|Soviet Union|Spain|Yugoslavia|Italy
        9|3||0|Which player has won the most Ballon d'Or awards?|Lionel Messi|Cristiano Ronaldo|Michel Platini|Johan Cruyff
        9|3||0|How many teams played at the 2022 World Cup?|32|24|48|16
        9|3||0|Which club has won the European Cup most often?|Real Madrid|AC Milan|Bayern Munich|Liverpool
    """.trimIndent()

    /** The db of the themed categories' questions (ThemeManager.themeForId); the others are in "quiz_Main". */
    private val THEMES = mapOf("7" to "themedQuiz_Trivial_Music", "8" to "themedQuiz_Trivial_Movies", "9" to "themedQuiz_Trivial_Football")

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
            c.prepareStatement("INSERT INTO question VALUES (?, ?, ?, ?, ?, ?, ?, ?, $VERSION, 'All', ?, ?, ?, ?, ?, '', " +
                    "'2024-01-01', 'Global', ?, 0, ?)").use { p ->
                for ((q, sub) in questions.map { it to if (it[1] == "5" && it[3] == "s") 53L else it[1].toLong() * 10 + 1 } + subcategoryQuestions) {
                    val id = q[0].toLong()
                    val media = mediaName(q)
                    p.setLong(1, id); p.setLong(2, id); p.setLong(4, q[2].toLong())
                    p.setString(3, THEMES[q[1]] ?: "quiz_Main")
                    p.setString(5, if (q[3] == "i") media else ""); p.setString(6, if (q[3] == "s") media else "")
                    p.setLong(7, q[1].toLong())
                    p.setLong(8, sub)
                    p.setString(9, encode(q[5]))
                    for (i in 0..3) p.setString(10 + i, q[6 + i])
                    p.setLong(14, if (q[4] == "0") 0 else 1); p.setLong(15, q[4].toLong())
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
