@file:JvmName("JavaClass")

package app.reflect

import kotlin.reflect.KClass

/**
 * Returns the Java class of the given class reference, with primitive types replaced by their wrapper classes.
 */
@Suppress("UNCHECKED_CAST")
public inline fun <T : Any> KClass<T>.javaObjectType(): Class<T>
{
    val classRef = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
    if (!classRef.isPrimitive) return classRef as Class<T>
    return when (classRef.name) {
        "double" -> Double::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "void" -> Void::class.java
        else -> classRef
    } as Class<T>
}
