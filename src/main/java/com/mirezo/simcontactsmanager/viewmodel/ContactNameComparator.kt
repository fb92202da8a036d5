package com.mirezo.simcontactsmanager.viewmodel

import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.util.HanziToPinyin

// Orders contacts by the lowercase first letter of the pinyin of their names
class ContactNameComparator: Comparator<SimContact> {
    override fun compare(o1: SimContact, o2: SimContact): Int {
        val firstLetter = firstLetter(o1.name)
        val secondLetter = firstLetter(o2.name)
        // Only first letters are compared, so names sharing one tie and keep their query order. A
        // null letter sorts first.
        return compareValues(firstLetter, secondLetter)
    }

    private fun firstLetter(str: String?): Char? {
        return HanziToPinyin.instance.toPinyin(str)?.firstOrNull()?.lowercaseChar()
    }
}
