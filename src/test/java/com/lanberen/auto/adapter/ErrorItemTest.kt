/*
 * Checks the Formatter's language choice on one model: "en" and the unknown "de" give English,
 * "ru" and "sr" give their own texts, each after the prefix "4. ".
 */
package com.lanberen.auto.adapter

import com.lanberen.auto.ErrorModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorItemTest {

    private val error = ErrorModel("E1", false, "Low oil", "Мало масла", "Malo ulja")

    @Test
    fun formatterTakesTheLocalesLanguageAndEnglishOtherwise() {
        assertEquals("4. Low oil", ErrorItem.formatter.format(error, "en", 4))
        assertEquals("4. Мало масла", ErrorItem.formatter.format(error, "ru", 4))
        assertEquals("4. Malo ulja", ErrorItem.formatter.format(error, "sr", 4))
        assertEquals("4. Low oil", ErrorItem.formatter.format(error, "de", 4))
    }
}
