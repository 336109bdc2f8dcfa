@file:JvmName("a_2")

package app.reflect

import c.c.b_2

/**
 * Returns the Java class of the given class reference, with primitive types replaced by their wrapper classes.
 */
@Suppress("UNCHECKED_CAST")
public inline fun <T : Any> b_2<T>.a(): Class<T>
{
    val classRef = (this as c.b.b.b_2).a()
    if (!classRef.isPrimitive) return classRef as Class<T>
    return when (classRef.name) {
        "double" -> java.lang.Double::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "int" -> java.lang.Integer::class.java
        "short" -> java.lang.Short::class.java
        "byte" -> java.lang.Byte::class.java
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "void" -> java.lang.Void::class.java
        else -> classRef
    } as Class<T>
}
