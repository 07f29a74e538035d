/*
 * Sorts items by section index, then question index, and finds the first unanswered item.
 */
package com.privario.remotecheck.questionnaire.model

class QuestionsInfo(items: List<QuestionnaireItem>) {
    val itemsCount = items.size
    val sortedItems = items.sortedWith { questionItem1, questionItem2 ->
        questionItem1.sectionIndex.compareTo(questionItem2.sectionIndex).let { compareResult ->
            if (compareResult != 0) {
                compareResult
            } else {
                questionItem1.questionIndex.compareTo(questionItem2.questionIndex)
            }
        }
    }

    /**
     * Reads answers at call time, since answer is mutable; returns the first sorted index with a
     * null answer, or -1 if every item is answered or the list is empty.
     */
    fun getCurrentItemIndex(): Int {
        sortedItems.forEachIndexed { index, item ->
            if (item.answer == null) {
                return index
            }
        }

        return -1
    }
}
