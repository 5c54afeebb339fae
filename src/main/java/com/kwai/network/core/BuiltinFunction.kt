/*
 * Implements the built-in functions of an expression evaluator, each one a singleton
 * ExpressionOperator covering math, string, type conversion, control flow and JSON-aware checks.
 * Functions with up to two arguments override apply, while replace, if and substring override
 * callVariadic because apply carries only two values. Test functions such as contains, isEmpty and
 * matches return Int 1 or 0 rather than Boolean, and while, if and toBool share one truthiness
 * rule. The random builtin keeps its generator in shared companion state, which is created on
 * first use.
 */
package com.kwai.network.core

import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.random.Random

/**
 * Every builtin passes its name and argument count to ExpressionOperator, with the two preceding
 * arguments fixed at 0 and bit 1 always added to flags, so a flags value of 0 becomes 1 and 4
 * becomes 5.
 */
internal abstract class BuiltinFunction(name: String, argc: Int, flags: Int = 0) :
    ExpressionOperator(name, 0, 0, argc, flags or 1) {

    /**
     * Default two-value entry point that forwards o1 and o2 as a two-element vararg, so a
     * three-argument function reached through apply would see only args[0] and args[1].
     */
    override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
        return callVariadic(context, o1, o2)
    }

    /**
     * Fallback for functions that override neither entry point; the three-argument builtins
     * override this instead of apply.
     */
    open fun callVariadic(context: EvalContext?, vararg args: Any?): Any? {
        throw IllegalStateException("argc>2 not implemented")
    }

    companion object {
        @JvmField
        var randomGenerator: Random? = null

        @JvmField
        val MAX = object : BuiltinFunction("max", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Two Ints keep the Int type. Otherwise a null side yields the other operand
                // unchanged, and two numbers are compared as Double, so max(4, 3.5) returns 4.0
                // and max(null, 3) returns 3.
                return if (o1 is Int && o2 is Int) {
                    max(o1, o2)
                } else if (o1 is Number || o2 is Number) {
                    when {
                        o1 == null -> {
                            o2
                        }
                        o2 == null -> {
                            o1
                        }
                        else -> {
                            max(
                                (o1 as Number).toDouble(),
                                (o2 as Number).toDouble()
                            )
                        }
                    }
                } else {
                    throw IllegalArgumentException("max $o1,$o2")
                }
            }
        }

        @JvmField
        val MIN = object : BuiltinFunction("min", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Same rules as max: min(2, 3.5) returns 2.0 and min(null, 7) returns 7, while two
                // non-numbers, or null with a non-number, throw.
                return if (o1 is Int && o2 is Int) {
                    min(o1, o2)
                } else if (o1 is Number || o2 is Number) {
                    when {
                        o1 == null -> {
                            o2
                        }
                        o2 == null -> {
                            o1
                        }
                        else -> {
                            min(
                                (o1 as Number).toDouble(),
                                (o2 as Number).toDouble()
                            )
                        }
                    }
                } else {
                    throw IllegalArgumentException("min $o1,$o2")
                }
            }
        }

        @JvmField
        val ROUND = object : BuiltinFunction("round", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Ints pass through untouched. kotlin.math.round breaks ties toward the even
                // integer, so 2.5 gives 2 and 3.5 gives 4.
                return if (o1 is Int) {
                    o1
                } else if (o1 is Number) {
                    val v = round(o1.toDouble())
                    // The result narrows to Int only when it fits, so 3.0E10 stays a Double; NaN
                    // fails both comparisons and comes back as NaN.
                    if (v <= Int.MAX_VALUE && v >= Int.MIN_VALUE) {
                        v.toInt()
                    } else {
                        v
                    }
                } else {
                    throw IllegalArgumentException("round $o1")
                }
            }
        }

        @JvmField
        val CEIL = object : BuiltinFunction("ceil", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 is Int) {
                    o1
                } else if (o1 is Number) {
                    // Example: 2.1 gives 3 and -2.1 gives -2, both as Int; results outside the Int
                    // range, or NaN, stay Double as in round.
                    val v = ceil(o1.toDouble())
                    if (v <= Int.MAX_VALUE && v >= Int.MIN_VALUE) {
                        v.toInt()
                    } else {
                        v
                    }
                } else {
                    throw IllegalArgumentException("ceil $o1")
                }
            }
        }

        @JvmField
        val FLOOR = object : BuiltinFunction("floor", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 is Int) {
                    o1
                } else if (o1 is Number) {
                    // Example: 2.9 gives 2 and -2.1 gives -3; the Int narrowing works as in round.
                    val v = floor(o1.toDouble())
                    if (v <= Int.MAX_VALUE && v >= Int.MIN_VALUE) {
                        v.toInt()
                    } else {
                        v
                    }
                } else {
                    throw IllegalArgumentException("floor $o1")
                }
            }
        }

        @JvmField
        val ABS = object : BuiltinFunction("abs", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Int input keeps the Int type, while any other Number, such as a Long or Float,
                // comes back as a Double.
                return if (o1 is Int) {
                    abs(o1)
                } else if (o1 is Number) {
                    abs(o1.toDouble())
                } else {
                    throw IllegalArgumentException("abs $o1")
                }
            }
        }

        @JvmField
        val IS_NAN = object : BuiltinFunction("isNan", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Returns Int 1 or 0. Only a non-Int Number whose Double value is NaN gives 1;
                // strings, null and other objects give 0 rather than throwing.
                return if (o1 is Int) {
                    0
                } else if (o1 is Number) {
                    if (o1.toDouble().isNaN()) {
                        1
                    } else {
                        0
                    }
                } else {
                    0
                }
            }
        }

        @JvmField
        val CONTAINS = object : BuiltinFunction("contains", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // o2 is checked first, so a null search string gives 0 even when o1 is not a
                // string, while contains(5, "a") throws. A null o1 with a string o2 also gives 0.
                return if (o2 is String) {
                    if (o1 is String) {
                        if (o1.contains(o2)) 1 else 0
                    } else if (o1 == null) {
                        0
                    } else {
                        throw IllegalArgumentException("contains() must be string: $o1")
                    }
                } else if (o2 == null) {
                    0
                } else {
                    throw IllegalArgumentException("contains() must be string: $o2")
                }
            }
        }

        @JvmField
        val STARTS_WITH = object : BuiltinFunction("startsWith", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Same null and type rules as contains: startsWith("abc", "ab") returns 1 and
                // startsWith(null, "a") returns 0.
                return if (o2 is String) {
                    if (o1 is String) {
                        if (o1.startsWith(o2)) 1 else 0
                    } else if (o1 == null) {
                        0
                    } else {
                        throw IllegalArgumentException("startsWith() must be string: $o1")
                    }
                } else if (o2 == null) {
                    0
                } else {
                    throw IllegalArgumentException("startsWith() must be string: $o2")
                }
            }
        }

        @JvmField
        val ENDS_WITH = object : BuiltinFunction("endsWith", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Same rules again; endsWith("abc", "") returns 1 because every string ends with
                // the empty string.
                return if (o2 is String) {
                    if (o1 is String) {
                        if (o1.endsWith(o2)) 1 else 0
                    } else if (o1 == null) {
                        0
                    } else {
                        throw IllegalArgumentException("endsWith() must be string: $o1")
                    }
                } else if (o2 == null) {
                    0
                } else {
                    throw IllegalArgumentException("endsWith() must be string: $o2")
                }
            }
        }

        @JvmField
        val TO_UPPER_CASE = object : BuiltinFunction("toUpperCase", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 is String) {
                    // Uses the device default locale, so results can differ by locale, for example
                    // for dotted and dotless i; null passes through as null.
                    o1.uppercase(Locale.getDefault())
                } else if (o1 == null) {
                    null
                } else {
                    throw IllegalArgumentException("toUpperCase() must be string: $o1")
                }
            }
        }

        @JvmField
        val TO_LOWER_CASE = object : BuiltinFunction("toLowerCase", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 is String) {
                    // Lowercases with the default locale, mirroring toUpperCase, including null
                    // passing through.
                    o1.lowercase(Locale.getDefault())
                } else if (o1 == null) {
                    null
                } else {
                    throw IllegalArgumentException("toLowerCase() must be string: $o1")
                }
            }
        }

        @JvmField
        val SPLIT = object : BuiltinFunction("split", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // The separator is required even when o1 is null, so split(null, 5) throws but
                // split(null, ",") returns null.
                if (o2 !is String) {
                    throw IllegalArgumentException("split() must be string: $o2")
                }
                return if (o1 is String) {
                    // The separator is a regular expression, so "." matches any character.
                    // Trailing empty pieces are dropped while leading ones remain, so
                    // split("a,b,,", ",") gives ["a", "b"].
                    o1.split(o2.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                } else if (o1 == null) {
                    null
                } else {
                    throw IllegalArgumentException("split() must be string: $o1")
                }
            }
        }

        @JvmField
        val REPLACE = object : BuiltinFunction("replace", 3) {
            override fun callVariadic(context: EvalContext?, vararg args: Any?): Any? {
                // A null source returns null before any type check, so the other two arguments may
                // then be anything.
                if (args[0] == null) {
                    return null
                }
                return if (args[0] is String && args[1] is String && args[2] is String) {
                    val v = args[0] as String
                    // Plain-text replacement of every occurrence, not a regex: replace("a.a", ".",
                    // "-") gives "a-a".
                    v.replace(args[1] as String, args[2] as String)
                } else {
                    throw IllegalArgumentException("replace() must be string: ${args[0]}, ${args[1]}, ${args[2]}")
                }
            }
        }

        @JvmField
        val WHILE = object : BuiltinFunction("while", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Both arguments must be unevaluated blocks, because the condition has to run
                // again on each pass.
                require(o1 is ScriptBlock && o2 is ScriptBlock) {
                    "while() arg must be a block"
                }
                var ret: Any? = null
                var whileValue: Any? = o1.evaluate(context, "while()")
                // Nonzero numbers, non-empty strings, true and any other non-null object keep the
                // loop going; 0, 0.0, the empty string, false and null stop it.
                while (when (whileValue) {
                            is Int -> whileValue != 0
                            is Number -> whileValue.toDouble() != 0.0
                            is String -> whileValue.isNotEmpty()
                            is Boolean -> whileValue != false
                            null -> false
                            else -> true
                        }
                ) {
                    // The body runs only after a truthy condition, and the condition runs again
                    // after each body, so the loop ends only when evaluating the blocks changes
                    // what the condition returns.
                    ret = o2.evaluate(context, "while{}")
                    whileValue = o1.evaluate(context, "while()")
                }
                // Value of the last body evaluation, or null when the condition was falsy from the
                // start.
                return ret
            }
        }

        @JvmField
        val TO_STRING = object : BuiltinFunction("toString", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // null becomes the empty string rather than "null".
                return if (o1 == null) {
                    ""
                } else {
                    o1.toString()
                }
            }
        }

        @JvmField
        val TO_INT = object : BuiltinFunction("toInt", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 == null) {
                    0
                } else if (o1 is Number) {
                    // Number.toInt truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
                    o1.toInt()
                } else if (o1 is Boolean) {
                    if (o1 != false) 1 else 0
                } else {
                    // Other values are parsed as text, so "42" gives 42 while "3.5" or "abc"
                    // throws NumberFormatException.
                    o1.toString().toInt()
                }
            }
        }

        @JvmField
        val TO_DOUBLE = object : BuiltinFunction("toDouble", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return if (o1 == null) {
                    0
                } else if (o1 is Number) {
                    o1.toDouble()
                } else if (o1 is Boolean) {
                    if (o1 != false) 1.0 else 0.0
                } else {
                    // Text is parsed as a Double, so "1e3" gives 1000.0 and non-numeric text
                    // throws NumberFormatException.
                    o1.toString().toDouble()
                }
            }
        }

        @JvmField
        val TO_BOOL = object : BuiltinFunction("toBool", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Same truthiness rule as while and if, but it returns a Boolean instead of 1 or
                // 0.
                return when (o1) {
                    is Int -> o1 != 0
                    is Number -> o1.toDouble() != 0.0
                    is String -> o1.isNotEmpty()
                    is Boolean -> o1
                    null -> false
                    else -> true
                }
            }
        }

        @JvmField
        val TIME = object : BuiltinFunction("time", 0) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Wall-clock seconds as a Double, with milliseconds kept in the fraction; 1500 ms
                // since the epoch would give 1.5.
                return System.currentTimeMillis() / 1000.0
            }
        }

        @JvmField
        val PRINT = object : BuiltinFunction("print", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                return 1
            }
        }

        @JvmField
        val EVAL = object : BuiltinFunction("eval", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Runs the block against the caller's own context rather than a new one, unlike
                // eval2.
                if (o1 !is Evalable) {
                    throw IllegalArgumentException("eval() must be block: $o1")
                }
                return o1.evaluate(context, "eval")
            }
        }

        /**
         * 在新的上下文中执行代码块，新上下文沿用原有变量，并以第二个参数作为当前值
         */
        @JvmField
        val EVAL2 = object : BuiltinFunction("eval2", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                if (o1 !is Evalable) {
                    throw IllegalArgumentException("eval2() must be block: $o1")
                }
                // A null caller context fails here through !!. The inner context is given the
                // caller's variables when the caller has any, and its current value is then set to
                // o2, so the block reads o2 as its value.
                val innerContext = EvalContext()
                innerContext.value = context!!.value
                context.variables?.let {
                    innerContext.variables = it
                }
                innerContext.value = o2
                return o1.evaluate(innerContext, "eval2")
            }
        }

        @JvmField
        val IF = object : BuiltinFunction("if", 3) {
            override fun callVariadic(context: EvalContext?, vararg args: Any?): Any? {
                val arg1 = args[0]
                // The condition uses the same truthiness rule as while and toBool.
                val ifValue = when (arg1) {
                    is Int -> arg1 != 0
                    is Number -> arg1.toDouble() != 0.0
                    is String -> arg1.isNotEmpty()
                    is Boolean -> arg1
                    null -> false
                    else -> true
                }
                // Only the chosen branch is evaluated when it is a block, so the other branch
                // never runs; a non-block branch value is returned as is, so if(0, 1, 2) returns
                // 2.
                return if (ifValue) {
                    val v2 = args[1]
                    if (v2 is Evalable) {
                        v2.evaluate(context, "if")
                    } else {
                        v2
                    }
                } else {
                    val v3 = args[2]
                    if (v3 is Evalable) {
                        v3.evaluate(context, "if.else")
                    } else {
                        v3
                    }
                }
            }
        }

        @JvmField
        val COALESCE = object : BuiltinFunction("coalesce", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Only a Kotlin null falls through to o2; JSONObject.NULL is a real object and is
                // returned, unlike in exists.
                return o1 ?: o2
            }
        }

        @JvmField
        val COMPARE_VERSION = object : BuiltinFunction("compareVersion", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Null orders below any version and two nulls are equal. Only two strings reach
                // VersionComparator, and any other pairing throws.
                return if (o1 == null) {
                    if (o2 == null) 0 else -1
                } else if (o2 == null) {
                    1
                } else if (o1 is String && o2 is String) {
                    VersionComparator.compareVersions(o1, o2)
                } else {
                    throw IllegalArgumentException("compareVersion $o1,$o2 is not supported")
                }
            }
        }

        @JvmField
        val RANDOM = object : BuiltinFunction("random", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // The bound must be an Int, so 5.0 throws ClassCastException. nextInt returns a
                // value from 0 up to value - 1 and throws for a bound of 0 or less.
                val value = o1 as Int
                if (randomGenerator == null) {
                    randomGenerator = Random(System.currentTimeMillis())
                }
                return randomGenerator!!.nextInt(value)
            }
        }

        @JvmField
        val POW = object : BuiltinFunction("pow", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                require(o1 is Number && o2 is Number) { "pow $o1,$o2" }
                // Always returns a Double, even for Int inputs: pow(2, 3) returns 8.0.
                return Math.pow(o1.toDouble(), o2.toDouble())
            }
        }

        @JvmField
        val SQRT = object : BuiltinFunction("sqrt", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                require(o1 is Number) { "sqrt $o1" }
                // A negative input gives NaN rather than throwing.
                return Math.sqrt(o1.toDouble())
            }
        }

        @JvmField
        val LENGTH = object : BuiltinFunction("length", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Counts the characters of the string form of any value, so length(123) is 3 and
                // length(null) is 0.
                return o1?.toString()?.length ?: 0
            }
        }

        @JvmField
        val SUBSTRING = object : BuiltinFunction("substring", 3) {
            override fun callVariadic(context: EvalContext?, vararg args: Any?): Any? {
                // A non-string or null source returns null. The indices may be any Number and are
                // truncated to Int, with the end exclusive, so substring("hello", 1, 3) gives
                // "el"; out-of-range indices throw.
                val v = args[0] as? String ?: return null
                return v.substring((args[1] as Number).toInt(), (args[2] as Number).toInt())
            }
        }

        @JvmField
        val INDEX_OF = object : BuiltinFunction("indexOf", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // o2 is matched by its string form, so indexOf("a1b", 1) is 1. A non-string o1, a
                // null o2 or no match all give -1.
                return if (o1 is String && o2 != null) o1.indexOf(o2.toString()) else -1
            }
        }

        @JvmField
        val TRIM = object : BuiltinFunction("trim", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Non-strings are trimmed in their string form, and null stays null.
                return o1?.toString()?.trim()
            }
        }

        @JvmField
        val FORMAT = object : BuiltinFunction("format", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Locale.US fixes the decimal point, so format("%.2f", 3.14159) gives "3.14" on
                // any device. Only one value fills the pattern, so a pattern with two specifiers
                // throws.
                return String.format(Locale.US, o1.toString(), o2)
            }
        }

        @JvmField
        val IS_EMPTY = object : BuiltinFunction("isEmpty", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Returns 1 or 0. Null and empty strings, collections, maps and JSON containers
                // count as empty, while numbers and other objects never do.
                val empty = when (o1) {
                    null -> true
                    is String -> o1.isEmpty()
                    is Collection<*> -> o1.isEmpty()
                    is Map<*, *> -> o1.isEmpty()
                    is org.json.JSONArray -> o1.length() == 0
                    is org.json.JSONObject -> o1.length() == 0
                    else -> false
                }
                return if (empty) 1 else 0
            }
        }

        @JvmField
        val SIZE = object : BuiltinFunction("size", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Container types report their element counts; anything else falls back to its
                // string length, so size(12.5) is 4.
                return when (o1) {
                    null -> 0
                    is Collection<*> -> o1.size
                    is Map<*, *> -> o1.size
                    is org.json.JSONArray -> o1.length()
                    is org.json.JSONObject -> o1.length()
                    else -> o1.toString().length
                }
            }
        }

        @JvmField
        val EXISTS = object : BuiltinFunction("exists", 1) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // Treats both null and JSONObject.NULL as absent, so a JSON field holding null
                // gives 0.
                return if (o1 != null && o1 != org.json.JSONObject.NULL) 1 else 0
            }
        }

        @JvmField
        val MATCHES = object : BuiltinFunction("matches", 2) {
            override fun apply(context: EvalContext?, o1: Any?, o2: Any?): Any? {
                // The regex must cover the whole string, so matches("abc", "b") is 0 while
                // matches("abc", "a.c") is 1; non-string arguments give 0.
                return if (o1 is String && o2 is String && o1.matches(o2.toRegex())) 1 else 0
            }
        }
    }
}
