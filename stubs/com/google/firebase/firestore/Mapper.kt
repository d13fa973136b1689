/*
 * The conversions below follow Firestore's mapper in outline but check less, as the notes mark.
 */
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

/**
 * Part of the Firestore stand-in: maps app objects to document data and back as Firestore does.
 * An object is stored through its public getters (getX/isX, named by @PropertyName, skipped with
 * @Exclude) and rebuilt through its no-argument constructor and setters (the same annotations on
 * the setters), converting numbers, lists, maps and nested objects to the setters' types.
 */
internal object Mapper {

    /** The stored form of a value: whole numbers as Long, others as Double, objects as maps. */
    fun stored(value: Any?): Any? = when (value) {
        // Arrays are turned into lists here, while Firestore's mapper refuses to serialize arrays
        // and throws.
        null, is String, is Boolean, is Timestamp -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Number -> value.toDouble()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key.toString() to stored(it.value) }
        is Collection<*> -> value.map { stored(it) }
        is Array<*> -> value.map { stored(it) }
        else -> properties(value.javaClass, "get", 0).mapValues { stored(it.value.invoke(value)) }
    }

    @Suppress("UNCHECKED_CAST")
    fun fields(data: Any): Map<String, Any?> = stored(data) as Map<String, Any?>

    fun <T> toObject(data: Map<String, Any?>, valueType: Class<T>): T = valueType.cast(convert(data, valueType))

    private fun convert(value: Any?, type: Type): Any? {
        if (value == null) return null
        val target = if (type is WildcardType) type.upperBounds[0] else type
        val raw = (if (target is ParameterizedType) target.rawType else target) as Class<*>
        val typeArguments = (target as? ParameterizedType)?.actualTypeArguments
        return when {
            Collection::class.java.isAssignableFrom(raw) ->
                (value as List<*>).mapTo(ArrayList()) { convert(it, typeArguments?.get(0) ?: Any::class.java) }
            Map::class.java.isAssignableFrom(raw) ->
                (value as Map<*, *>).entries.associateTo(HashMap()) { it.key to convert(it.value, typeArguments?.get(1) ?: Any::class.java) }
            raw == Any::class.java -> stored(value)
            // A Long outside the Int range silently wraps here, while Firestore's mapper throws on
            // such a value.
            raw == Int::class.javaPrimitiveType || raw == Int::class.javaObjectType -> (value as Number).toInt()
            raw == Long::class.javaPrimitiveType || raw == Long::class.javaObjectType -> (value as Number).toLong()
            raw == Double::class.javaPrimitiveType || raw == Double::class.javaObjectType -> (value as Number).toDouble()
            raw == Float::class.javaPrimitiveType || raw == Float::class.javaObjectType -> (value as Number).toFloat()
            raw == Boolean::class.javaPrimitiveType -> value as Boolean
            raw == Date::class.java -> (value as Timestamp).toDate()
            raw.isEnum -> raw.enumConstants!!.first { (it as Enum<*>).name == value }
            raw.isInstance(value) -> value
            else -> bean(value as Map<*, *>, raw)
        }
    }

    private fun bean(data: Map<*, *>, type: Class<*>): Any {
        val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val setters = properties(type, "set", 1)
        for ((key, value) in data) {
            val setter = setters[key] ?: continue
            val converted = convert(value, setter.genericParameterTypes[0])
            if (converted != null || !setter.parameterTypes[0].isPrimitive) setter.invoke(instance, converted)
        }
        return instance
    }

    /** Public getters (prefix "get", also "is" for booleans) or setters, by property name. */
    private fun properties(type: Class<*>, prefix: String, parameters: Int): Map<String, Method> =
        type.methods.filter { method ->
            val name = method.name
            // Only methods are read here, while Firestore's mapper also maps an object's public
            // fields.
            val accessor = name.length > prefix.length && name.startsWith(prefix) || parameters == 0 &&
                name.length > 2 && name.startsWith("is") && method.returnType in BOOLEANS
            accessor && method.parameterCount == parameters && !Modifier.isStatic(method.modifiers) &&
                !method.isSynthetic && method.declaringClass != Any::class.java &&
                !method.isAnnotationPresent(Exclude::class.java)
        }.associateBy { method ->
            method.getAnnotation(PropertyName::class.java)?.value
                ?: method.name.removePrefix(if (method.name.startsWith(prefix)) prefix else "is")
                    .replaceFirstChar { it.lowercaseChar() }
        }

    private val BOOLEANS = setOf(Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType)
}
