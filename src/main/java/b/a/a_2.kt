/*
 * Converts a KClass to a Java Class whose instances are objects, swapping primitive class tokens
 * for their boxed wrapper classes.
 */
@file:JvmName("a_2")

package b.a

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the Java class of this KClass, with primitive types mapped to their boxed wrapper classes.
 */
fun <T : Any> KClass<T>.a(): Class<T> {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    // Reference classes such as String come back unchanged; only primitive tokens reach the name
    // lookup, so int yields Integer.
    if (!jClass.isPrimitive) {
        return jClass as Class<T>
    }
    return when (jClass.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "void" -> Void::class.java
        else -> jClass
    } as Class<T>
}
