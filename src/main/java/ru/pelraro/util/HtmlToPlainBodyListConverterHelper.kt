/*
 * Produces the marker text placed before each list item when HTML lists become plain text.
 * startList reads an ol or ul node, picks the list kind and resets the counters, and each later
 * nextMarker call returns the next marker for that list. All lists share this one state, so
 * starting a new list restarts the counting.
 */
package ru.pelraro.util

import org.jsoup.nodes.Node

class HtmlToPlainBodyListConverterHelper {

    enum class ListType {
        ORDERED_NUMERIC_LIST,
        ORDERED_LOWERCASE_LETTERS_LIST,
        UNORDERED_LIST
    }

    private var listType: ListType = ListType.UNORDERED_LIST
    private var itemIndex = LIST_ITEM_INITIAL_INDEX
    /**
     * Labels handed out so far, seeded with an empty string so that index 0 serves as the empty
     * prefix for the first 26 labels.
     */
    private var letterLabels = mutableListOf(STRING_EMPTY)

    companion object {
        private const val LIST_ITEM_INITIAL_INDEX = 1
        private const val DOT = "."
        private const val CHARS_IN_ALPHABET = 26
        private const val STRING_EMPTY = ""
        private const val ASCII_CODE_A = 'a'
    }

    private fun isLowercaseList(node: Node?) = node?.attr("type") == "a"

    private fun wrapItem(body: String, wrapper: String = STRING_EMPTY) = "\n   $body$wrapper  "

    // Labels go a..z, then continue with a two-letter prefix taken from earlier labels
    private fun nextLetterLabel(letterLabels: MutableList<String>) =
            (ASCII_CODE_A + letterLabels.lastIndex % CHARS_IN_ALPHABET)
                    .let { letter ->
                        (if (letterLabels.lastIndex > CHARS_IN_ALPHABET - 1) {
                            // Past z the prefix is an earlier label. At lastIndex 26 the prefix is
                            // letterLabels[1] = "a" and the letter is 'a', giving "aa". At
                            // lastIndex 52 the result is "ba".
                            letterLabels[letterLabels.lastIndex / CHARS_IN_ALPHABET]
                        } else STRING_EMPTY) + letter
                    }
                    .also { letterLabel -> letterLabels.add(letterLabel) }

    fun isList(node: Node?) =
        node?.nodeName() == "ol" ||
        node?.nodeName() == "ul"

    fun nextMarker() = when(listType) {
        // The index is read before the increment, so the first item gets "1." and the next gets
        // "2.".
        ListType.ORDERED_NUMERIC_LIST -> wrapItem("${itemIndex}", DOT).also { itemIndex++ }
        ListType.ORDERED_LOWERCASE_LETTERS_LIST -> wrapItem(nextLetterLabel(letterLabels), DOT)
        ListType.UNORDERED_LIST -> wrapItem("\u2022")
    }

    fun startList(node: Node?) {
        itemIndex = LIST_ITEM_INITIAL_INDEX
        letterLabels = mutableListOf(STRING_EMPTY)

        // A null node or any other tag leaves listType as it was, though the counters are still
        // reset.
        node?.nodeName().let {
            when {
                it == "ol" -> listType =
                        if (isLowercaseList(node)) ListType.ORDERED_LOWERCASE_LETTERS_LIST else ListType.ORDERED_NUMERIC_LIST
                it == "ul" -> listType = ListType.UNORDERED_LIST
            }
        }
    }

}
