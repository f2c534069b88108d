/*
 * Splits text into the ranges that lie between successive matches, computing each range only when
 * it is asked for. The state is -1 while the next range is still uncomputed, 1 when it is ready
 * and 0 when the text is used up; hasNext and next share this state through computeNext.
 */
package app.text

import java.util.NoSuchElementException

class MatchRangeIterator(private val input: MatchInput) : Iterator<IntRange> {
    private var nextStart = input.start.coerceIn(0, input.text.length)
    private var searchIndex = nextStart

    private var state = -1

    private var matchCount = 0
    private var current: IntRange? = null

    private fun computeNext() {
        if (searchIndex < 0) {
            state = 0
            current = null
        } else {
            val limit = input.limit

            // With limit 2, the first call counts 1 and searches, and the second counts 2 and
            // returns the rest of the text, so at most limit ranges are made; a limit of 0 or less
            // never stops early.
            if ((!(limit > 0 && ++matchCount >= limit)) && searchIndex <= input.text.length) {
                val nextMatch = input.matcher(input.text, searchIndex)

                if (nextMatch == null) {
                    current = nextStart..input.text.lastIndex
                    searchIndex = -1
                } else {
                    val (index, length) = nextMatch
                    current = nextStart until index
                    nextStart = index + length
                    // After an empty match the search moves on by one character, or the same index
                    // would match again forever.
                    searchIndex = nextStart + if (length == 0) 1 else 0
                }
            } else {
                current = nextStart..input.text.lastIndex
                searchIndex = -1
            }

            state = 1
        }
    }

    override fun hasNext(): Boolean {
        if (state == -1)
            computeNext()

        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1)
            computeNext()
        if (state == 0)
            throw NoSuchElementException()
        val answer = current as IntRange

        current = null
        state = -1

        return answer
    }
}
