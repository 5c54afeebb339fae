/*
 * Defines the operator set of a small expression evaluator. Each operator carries a symbol,
 * precedence, associativity code, operand count and flags, and apply combines already-evaluated
 * operands into a value. ArithmeticOperator maps null to 0 and picks Int or Double math.
 * ComparisonOperator reduces operands to a sign plus an unordered flag, which each subclass turns
 * into 1 or 0. Logical operators return 1 or 0 from truthiness, and ASSIGN writes through a
 * BaseJsonNode. The bracket, comma, colon and semicolon objects only hold token data and throw if
 * applied.
 */
package com.kwai.network.core

import org.json.JSONException

/**
 * Function object in the expression
 */
typealias ExpressionOperator = ScriptFunction2

/**
 * Precedence runs from 14 for ! down to 1 for =, with 0 and -1 for brackets and separators.
 * argumentCount is 2 for binary operators, 1 for ! and ?, 3 for : and 0 for punctuation. Only
 * ASSIGN sets flags (4).
 */
abstract class ScriptFunction2(
    val symbol: String, val precedence: Int, val associativity: Int, val argumentCount: Int,
    val flags: Int
) {
    /**
     * Unary operators receive their operand in argument1 and ignore argument2; the JSONException
     * declaration covers implementations that touch BaseJsonNode.
     */
    @Throws(JSONException::class)
    abstract fun apply(
        context: EvalContext?,
        argument1: Any?,
        argument2: Any?
    ): Any?

    override fun toString(): String {
        // Printing an operator yields just its token text.
        return symbol;
    };

    companion object {
        @JvmField
        val MULTIPLY: ScriptFunction2 = object :
            ArithmeticOperator("*", 13) {
            // Int products wrap on overflow: 50000 * 50000 returns -1794967296.
            override fun applyInt(context: EvalContext?, a: Int, b: Int): Int {
                return a * b
            }

            override fun applyDouble(
                context: EvalContext?,
                a: Double,
                b: Double
            ): Double {
                return a * b
            }
        }

        @JvmField
        val DIVIDE: ScriptFunction2 = object :
            ArithmeticOperator("/", 13) {
            // Integer division truncates toward zero (7 / 2 = 3, -7 / 2 = -3), and a zero divisor
            // throws ArithmeticException; the Double path gives Infinity or NaN instead.
            override fun applyInt(context: EvalContext?, a: Int, b: Int): Int {
                return a / b
            }

            override fun applyDouble(
                context: EvalContext?,
                a: Double,
                b: Double
            ): Double {
                return a / b
            }
        }

        @JvmField
        val MODULO: ScriptFunction2 = object :
            ArithmeticOperator("%", 13) {
            // The Int remainder takes the sign of the dividend, so -7 % 3 = -1, and a zero divisor
            // throws; in the Double path 7.5 % 2 gives 1.5.
            override fun applyInt(context: EvalContext?, a: Int, b: Int): Int {
                return a % b
            }

            override fun applyDouble(
                context: EvalContext?,
                a: Double,
                b: Double
            ): Double {
                return a % b
            }
        }

        @JvmField
        val ADD: ScriptFunction2 = object :
            ArithmeticOperator("+", 12) {
            override fun applyInt(context: EvalContext?, a: Int, b: Int): Int {
                return a + b
            }

            override fun applyDouble(
                context: EvalContext?,
                a: Double,
                b: Double
            ): Double {
                return a + b
            }

            // A String on either side turns + into concatenation before the numeric path: "a" + 1
            // gives "a1", 1 + "b" gives "1b", null + "b" gives "b" and "a" + null gives "a"
            // unchanged.
            override fun apply(
                context: EvalContext?,
                argument1: Any?,
                argument2: Any?
            ): Any {
                return if (argument1 is String || argument2 is String) {
                    if (argument1 == null) {
                        // argument1 is null here, so argument2 met the String check and is
                        // therefore non-null.
                        argument2!!
                    } else {
                        if (argument2 != null) argument1.toString() + argument2.toString() else argument1
                    }
                } else super.apply(
                    context, argument1, argument2
                )
            }
        }

        @JvmField
        val SUBTRACT: ScriptFunction2 = object :
            ArithmeticOperator("-", 12) {
            override fun applyInt(context: EvalContext?, a: Int, b: Int): Int {
                return a - b
            }

            override fun applyDouble(
                context: EvalContext?,
                a: Double,
                b: Double
            ): Double {
                return a - b
            }
        }

        @JvmField
        val NOT: ScriptFunction2 = object :
            ScriptFunction2("!", 14, 2, 1, 0) {
            override fun apply(
                context: EvalContext?,
                argument1: Any?,
                argument2: Any?
            ): Any {
                // Uses the same truthiness as booleanCast, then flips it with xor 1: !0 is 1, !""
                // is 1, !null is 1 and !"x" is 0.
                return (if ((if (argument1 is Int) {
                        argument1 != 0
                    } else if (argument1 is Number) {
                        argument1.toDouble() != 0.0
                    } else if (argument1 is String) {
                        argument1.length > 0
                    } else if (argument1 is Boolean) {
                        argument1
                        }
                        else {
                            argument1 != null
                        })
                ) 1 else 0) xor 1
            }
        }

        @JvmField
        val LESS: ScriptFunction2 = object :
            ComparisonOperator("<", 10) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                // unordered forces false for every relational test, so NaN < 1 and "a" < 1 both
                // yield 0.
                return if (!unordered && comparison < 0) 1 else 0
            }
        }

        @JvmField
        val LESS_EQUAL: ScriptFunction2 = object :
            ComparisonOperator("<=", 10) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                return if (!unordered && comparison <= 0) 1 else 0
            }
        }

        @JvmField
        val GREATER: ScriptFunction2 = object :
            ComparisonOperator(">", 10) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                return if (!unordered && comparison > 0) 1 else 0
            }
        }

        @JvmField
        val GREATER_EQUAL: ScriptFunction2 = object :
            ComparisonOperator(">=", 10) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                return if (!unordered && comparison >= 0) 1 else 0
            }
        }

        @JvmField
        val EQUAL: ScriptFunction2 = object :
            ComparisonOperator("==", 9) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                // Double.compare puts -0.0 below 0.0, so -0.0 == 0.0 yields 0 through the Number
                // path.
                return if (!unordered && comparison == 0) 1 else 0
            }
        }

        @JvmField
        val NOT_EQUAL: ScriptFunction2 = object :
            ComparisonOperator("!=", 9) {
            override fun compareResult(
                comparison: Int,
                unordered: Boolean
            ): Any {
                // Unlike the others, NOT_EQUAL is true when unordered, so NaN != NaN and 1 != "1"
                // both yield 1.
                return if (unordered || comparison != 0) 1 else 0
            }
        }

        /** truthiness of an operand for the logical operators  */
        private fun booleanCast(o: Any?): Boolean {
            // Int 0, any other Number equal to 0.0, the empty String, false and null are false.
            // NaN is not equal to 0.0 and counts as true, as does any other object.
            return if (o is Int) {
                o != 0
            } else if (o is Number) {
                o.toDouble() != 0.0
            } else if (o is String) {
                o.length > 0
            } else if (o is Boolean) {
                o
            } else {
                o != null
            }
        }

        @JvmField
        val AND: ScriptFunction2 = object :
            ScriptFunction2("&&", 5, 1, 2, 0) {
            override fun apply(
                context: EvalContext?,
                argument1: Any?,
                argument2: Any?
            ): Any {
                // Both operands arrive already evaluated, so apply itself cannot short-circuit;
                // the result is 1 or 0, not an operand: 2 && "x" gives 1.
                return if (booleanCast(argument1) && booleanCast(argument2)) 1 else 0
            }
        }

        @JvmField
        val OR: ScriptFunction2 = object :
            ScriptFunction2("||", 4, 1, 2, 0) {
            override fun apply(
                context: EvalContext?,
                argument1: Any?,
                argument2: Any?
            ): Any {
                // Same 1-or-0 result as AND: 0 || "" gives 0 and null || 3 gives 1.
                return if (booleanCast(argument1) || booleanCast(argument2)) 1 else 0
            }
        }

        /** start of ?:  */
        @JvmField
        val CONDITIONAL: ScriptFunction2 =
            object : ScriptFunction2("?", 3, 2, 1, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any? {
                    // Passes the condition operand through unchanged and picks no branch itself.
                    return argument1
                }
            }

        /** other part of ?:  */
        @JvmField
        val COLON: ScriptFunction2 =
            object : ScriptFunction2(":", 2, 1, 3, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    // Although : declares three operands, applying it throws.
                    throw IllegalStateException("not supposed to call")
                }
            }

        @JvmField
        val ASSIGN: ScriptFunction2 =
            object : ScriptFunction2("=", 1, 1, 2, 4) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any? {
                    // Only a BaseJsonNode target is written; set receives the value and the
                    // evaluation context, and the value is also returned as the expression's
                    // result.
                    if (argument1 is BaseJsonNode) {
                        argument1.set(context, argument2)
                        return argument2
                    }
                    // Any other target, including null or a plain number, throws
                    // IllegalArgumentException.
                    throw IllegalArgumentException("setval must be Ref")
                }
            }

        /**
         * Parentheses and comma have precedence 0, below every operator, and like the other
         * punctuation they throw if applied.
         */
        @JvmField
        val LEFT_PAREN: ScriptFunction2 =
            object : ScriptFunction2("(", 0, 0, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

        @JvmField
        val RIGHT_PAREN: ScriptFunction2 =
            object : ScriptFunction2(")", 0, 0, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

        @JvmField
        val COMMA: ScriptFunction2 =
            object : ScriptFunction2(",", 0, 1, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

        /**
         * Braces and semicolon use precedence -1, lower than the parentheses and comma.
         */
        @JvmField
        val LEFT_BRACE: ScriptFunction2 =
            object : ScriptFunction2("{", -1, 0, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

        @JvmField
        val RIGHT_BRACE: ScriptFunction2 =
            object : ScriptFunction2("}", -1, 0, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

        @JvmField
        val SEMICOLON: ScriptFunction2 =
            object : ScriptFunction2(";", -1, 0, 0, 0) {
                override fun apply(
                    context: EvalContext?,
                    argument1: Any?,
                    argument2: Any?
                ): Any {
                    throw IllegalStateException("not supposed to call")
                }
            }

    }

    /** part of arithmetic op  */
    abstract class ArithmeticOperator(op: String, precedence: Int) : ScriptFunction2(
        op,
        precedence,
        1,
        2,
        0
    ) {
        /**
         * Subclasses supply only the Int and Double forms; apply decides which one runs.
         */
        abstract fun applyInt(
            context: EvalContext?,
            a: Int,
            b: Int
        ): Int

        abstract fun applyDouble(
            context: EvalContext?,
            a: Double,
            b: Double
        ): Double

        override fun apply(
            context: EvalContext?,
            argument1: Any?,
            argument2: Any?
        ): Any {
            var argument1 = argument1
            var argument2 = argument2
            // Missing operands count as 0, so null - 5 gives -5 and null * null gives 0.
            if (argument1 == null) {
                argument1 = 0
            }
            if (argument2 == null) {
                argument2 = 0
            }
            // Booleans, Strings and other non-numbers are rejected: true * 2 throws
            // ArithmeticException naming the operator and both values.
            if (argument1 !is Number || argument2 !is Number) {
                throw ArithmeticException(
                    "arithmetic op " + symbol + " not supported on " + argument1 + " and " + argument2
                )
            }
            // Only an Int pair stays integral; any other Number mix, including two Longs, goes to
            // Double: 3 / 2 gives 1 but 3 / 2.0 gives 1.5, and 5L / 2L gives 2.5.
            return if (argument1 is Int && argument2 is Int) {
                applyInt(context, argument1, argument2)
            } else {
                applyDouble(
                    context, argument1.toDouble(),
                    argument2.toDouble()
                )
            }
        }
    }

    /** comparison .. makes an int  */
    abstract class ComparisonOperator(op: String, precedence: Int) :
        ScriptFunction2(op, precedence, 1, 2, 0) {
        /**
         * comparison carries the sign of the ordering, or -2 with unordered set when the operands
         * cannot be ordered.
         */
        abstract fun compareResult(
            comparison: Int,
            unordered: Boolean
        ): Any?

        override fun apply(context: EvalContext?, argument1: Any?, argument2: Any?): Any? {
            var comparison: Int
            if (argument1 is Int && argument2 is Int) {
                comparison = (argument1 as Number).toInt().compareTo(
                    (argument2 as Number).toInt()
                )
                return compareResult(comparison, false)
            }
            // Mixed or non-Int numbers compare as doubles; Double.compare alone would sort NaN
            // above everything, so NaN is reported as unordered instead.
            if (argument1 is Number && argument2 is Number) {
                val a = argument1.toDouble()
                val b = argument2.toDouble()
                comparison = java.lang.Double.compare(a, b)
                return compareResult(
                    comparison,
                    java.lang.Double.isNaN(a) || java.lang.Double.isNaN(b)
                )
            } else if (argument1 is String || argument2 is String) {
                // With a String on one side, a null on the other sorts first: null < "a" gives 1
                // and "a" < null gives 0.
                if (argument1 == null) {
                    comparison = -1
                } else if (argument2 == null) {
                    comparison = 1
                } else if (argument1 !is String || argument2 !is String) {
                    // A String against a non-null non-String is unordered, so "10" == 10 gives 0.
                    return compareResult(
                        -2, true
                    )
                } else {
                    // String order is lexicographic by char code, so "10" < "9" gives 1.
                    comparison = argument1.compareTo(argument2)
                }
                return compareResult(comparison, false)
            } else if (argument1 === argument2) {
                // Identical references, such as null against null, compare equal: null == null
                // gives 1.
                comparison = 0
                return compareResult(comparison, false)
            }
            // Any other pair, such as 1 against null or two distinct non-numeric objects, is
            // unordered: == gives 0 and != gives 1.
            comparison = -2
            return compareResult(comparison, true)
        }
    }
}
