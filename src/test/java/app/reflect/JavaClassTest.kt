/*
 * Checks that javaObjectType() maps Kotlin Int to java.lang.Integer and leaves String as
 * java.lang.String.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Test

class JavaClassTest {

    @Test
    fun givesJavaClassesWithWrappersForPrimitives() {
        assertEquals(java.lang.Integer::class.java, Int::class.javaObjectType())
        assertEquals(java.lang.String::class.java, String::class.javaObjectType())
    }
}
