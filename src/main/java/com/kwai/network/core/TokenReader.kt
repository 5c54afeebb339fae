/*
 * Splits the range startIndex until endIndex of source into expression tokens, one per nextToken
 * call. Numbers become Int or Double, double-quoted text becomes a String with its escapes
 * applied, names are resolved through OperatorRegistry, and punctuation becomes operators.
 * position is the shared read cursor. lastValue holds the previous token so that '-' can be read
 * as a sign or as an operator. Each nextToken saves a mark so reset can step back one token, and
 * toString shows the text around position for error messages.
 */
package com.kwai.network.core

class TokenReader(
    private val source: String,
    private val startIndex: Int,
    private val endIndex: Int,
    private val tokenFactory: OperatorRegistry
) {
    private val chars: CharArray = source.toCharArray()
    /**
     * A token ended by a char that belongs to the next token leaves position on that char, so the
     * following call reads it again.
     */
    private var position = startIndex
    /**
     * Null at the start of the input and after the end of the range is reached.
     */
    private var lastValue: Any? = null
    /**
     * Set at the start of each nextToken and cleared to -1 by reset.
     */
    private var markPosition = -1
    private var markLastValue: Any? = null

    /**
     * A name with no dot is first looked up among the registry's word operators. A dotted name, or
     * a name with no operator match, goes to resolve. An IllegalArgumentException from resolve is
     * rethrown with this reader's context text appended.
     */
    fun resolveSymbol(builder: StringBuilder, dotIndex: Int): Any? {
        val symbolName = builder.toString()

        if (dotIndex == -1) {
            val operator = tokenFactory.operatorsByName[builder.toString()]
            if (operator != null) {
                return operator
            }
        }

        try {
            return tokenFactory.resolve(symbolName)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(e.message + ": " + this)
        }
    }

    /**
     * Returns one token, or null when only whitespace remains. Each branch continues the token
     * that is already open, so at most one builder is non-null at a time.
     */
    fun nextToken(): Any? {
        // The mark is saved before any whitespace is skipped, so reset also rewinds over that
        // whitespace.
        markPosition = position
        markLastValue = lastValue

        var numberBuilder: StringBuilder? = null
        var quoteBuilder: StringBuilder? = null
        var symbolBuilder: StringBuilder? = null

        var currentDotIndex = -1

        while (position < endIndex) {
            val cursor = position
            val current = chars[cursor]

            when {
                // Is Digit
                numberBuilder == null && symbolBuilder == null && quoteBuilder == null && (current in '0'..'9' || current == '.') -> {
                    numberBuilder = StringBuilder()
                    numberBuilder.append(current)
                }

                numberBuilder != null -> {
                    if (current in '0'..'9' || current == '.') {
                        if (current == '.') {
                            currentDotIndex = numberBuilder.length
                        }
                        numberBuilder.append(current)
                    } else {
                        val strNum = numberBuilder.toString()
                        // Integers too large for Int fall back to Double: "3000000000" fails toInt
                        // and becomes 3.0E9.
                        lastValue = try {
                            if (currentDotIndex != -1) strNum.toDouble() else strNum.toInt()
                        } catch (e: NumberFormatException) {
                            strNum.toDouble()
                        }
                        return lastValue
                    }
                }

                quoteBuilder != null -> {
                    when (current) {
                        '\\' -> {
                            // NUL when the backslash is the last char of the range; NUL then
                            // reaches the final else and throws.
                            val nextChar = if (cursor + 1 < endIndex) chars[cursor + 1] else '\u0000'
                            if (nextChar == 'n') {
                                quoteBuilder.append('\n')
                            } else if (nextChar == '\\') {
                                quoteBuilder.append('\\')
                            } else if (nextChar == '"') {
                                quoteBuilder.append('"')
                            } else if (nextChar == '\'') {
                                quoteBuilder.append('\'')
                            } else if (nextChar == 't') {
                                quoteBuilder.append('\t')
                            } else if (nextChar == 'r') {
                                quoteBuilder.append('\r')
                            } else if (nextChar == 'b') {
                                quoteBuilder.append('\b')
                            } else if (nextChar == 'f') {
                                quoteBuilder.append('\u000C')
                            } else if (nextChar == 'u') {
                                if (cursor + 5 >= endIndex) {
                                    throw IllegalArgumentException("unicode error: $this")
                                }
                                try {
                                    quoteBuilder.append(source.substring(cursor + 2, cursor + 6).toInt(16).toChar())
                                } catch (e: NumberFormatException) {
                                    throw IllegalArgumentException("unicode error: $this")
                                }
                            } else {
                                throw IllegalArgumentException("unicode error: $this")
                            }
                            // skip the rest of the escape sequence
                            position += if (nextChar == 'u') 5 else 1
                        }

                        '"' -> {
                            // Steps past the closing quote. The returned String excludes both
                            // quotes.
                            position = cursor + 1
                            quoteBuilder.toString().also { lastValue = it }
                            return lastValue
                        }

                        else -> {
                            quoteBuilder.append(current)
                        }
                    }
                }

                symbolBuilder != null -> {
                    // Digits may continue a name but cannot start one; see the start branch below.
                    if ((current in '0'..'9' || current in 'a'..'z' || current == '_' || current in 'A'..'Z' || current == '$')) {
                        symbolBuilder.append(current)
                    } else if (current == '.') {
                        // A dot marks the name as dotted, which skips the word-operator lookup in
                        // resolveSymbol.
                        currentDotIndex = symbolBuilder.length
                        symbolBuilder.append(current)
                    } else {
                        lastValue = resolveSymbol(symbolBuilder, currentDotIndex)
                        return lastValue
                    }
                }

                else -> {
                    when (current) {
                        // skip whitespace
                        ' ', '\t', '\n', '\r' -> {
                        }

                        in 'a'..'z', '_', in 'A'..'Z', '$' -> {
                            symbolBuilder = StringBuilder()
                            symbolBuilder.append(current)
                        }

                        '"' -> {
                            quoteBuilder = StringBuilder()
                        }

                        else -> {
                            // '-' opens a negative number at the start of the input or after any
                            // ExpressionOperator except RIGHT_PAREN. After any other token it goes
                            // to the operator lookup below. A leading "-1" reads as the Int -1,
                            // while the '-' in "a - 1" is an operator, provided 'a' did not
                            // resolve to an ExpressionOperator.
                            if (current == '-' && (lastValue == null || (lastValue is ExpressionOperator && lastValue != ExpressionOperator.RIGHT_PAREN))) {
                                // unary minus starts a negative number
                                numberBuilder = StringBuilder()
                                numberBuilder.append('-')
                            } else {
                                val peek = if (cursor + 1 < endIndex) chars[cursor + 1] else '\u0000'
                                // Two-char operators, including && and ||, are matched before
                                // single chars, and position jumps past both chars. If '=' follows
                                // a char other than '!', '<', '=' or '>', that char falls through
                                // to the single-char table and the '=' is read on the next call.
                                if (peek == '=') {
                                    when (current) {
                                        '!' -> {
                                            position = cursor + 2
                                            lastValue = ExpressionOperator.NOT_EQUAL
                                            return lastValue
                                        }

                                        '<' -> {
                                            position = cursor + 2
                                            lastValue = ExpressionOperator.LESS_EQUAL
                                            return lastValue
                                        }

                                        '=' -> {
                                            position = cursor + 2
                                            lastValue = ExpressionOperator.EQUAL
                                            return lastValue
                                        }

                                        '>' -> {
                                            position = cursor + 2
                                            lastValue = ExpressionOperator.GREATER_EQUAL
                                            return lastValue
                                        }
                                    }
                                } else if (current == '&' && peek == current) {
                                    position = cursor + 2
                                    lastValue = ExpressionOperator.AND
                                    return lastValue
                                } else if (current == '|' && peek == current) {
                                    position = cursor + 2
                                    lastValue = ExpressionOperator.OR
                                    return lastValue
                                }

                                // The single-char table is indexed by char code. A code beyond its
                                // size, like a char with no entry, ends in the syntax error below.
                                if (current.code < tokenFactory.singleCharOps.size) {
                                    val operator = tokenFactory.singleCharOps[current.code]
                                    if (operator != null) {
                                        position++
                                        lastValue = operator
                                        return lastValue
                                    }
                                }

                                throw IllegalArgumentException("syntax error: $this")
                            }
                        }
                    }
                }
            }

            // Only a char that joined a token or was skipped as whitespace reaches this step; the
            // returning branches set position themselves.
            this.position++
        }

        // Reaching endIndex finishes an open number or name as a terminating char would, while an
        // open string throws.
        if (numberBuilder != null) {
            val strNum = numberBuilder.toString()
            lastValue = try {
                if (currentDotIndex != -1) strNum.toDouble() else strNum.toInt()
            } catch (e: NumberFormatException) {
                strNum.toDouble()
            }
            return lastValue
        }

        if (quoteBuilder != null) {
            throw IllegalArgumentException("string not closed: $this")
        }

        if (symbolBuilder != null) {
            lastValue = resolveSymbol(symbolBuilder, currentDotIndex)
            return lastValue as Any
        }

        // Later calls keep returning null, because position already equals endIndex.
        lastValue = null
        return lastValue
    }


    /**
     * Allows one rewind per nextToken; a second reset without a nextToken in between throws.
     * Restoring lastValue means a '-' read again after rewinding is read the same way as before.
     */
    fun reset() {
        // markPosition is also -1 before the first nextToken, so calling reset before any read
        // throws too.
        if (markPosition == -1) {
            throw IllegalStateException()
        }
        position = markPosition
        markPosition = -1
        lastValue = markLastValue
    }

    /**
     * Up to 30 chars on each side of position are cut at the nearest ';', '{' or '}', '^' is put
     * at position, and the outer whitespace is trimmed. For source "x = 1; y ? 2" with position on
     * '?' (index 9), the start stops after ';' at 6 and the end reaches 12. That gives " y ^? 2",
     * which trims to "y ^? 2".
     */
    override fun toString(): String {
        var currPosition = position
        if (currPosition > startIndex) currPosition--
        var contextStart = currPosition
        val lowerBound = Math.max(currPosition - 30, startIndex)
        // The walk stops when the previous char is a delimiter, so the delimiter itself stays out
        // of the context.
        while (contextStart > lowerBound) {
            val ch = chars[contextStart - 1]
            if ((ch == ';' || ch == '{' || ch == '}')) {
                break
            }
            contextStart--
        }

        val upperBound = Math.min(currPosition + 30, endIndex)
        // Going forward, the first delimiter found is included and ends the walk.
        while (currPosition < upperBound) {
            val ch = chars[currPosition]
            if ((ch == ';' || ch == '{' || ch == '}')) {
                currPosition++
                break
            }
            currPosition++
        }

        val text = source.subSequence(contextStart, position).toString() + "^" + source.subSequence(position, currPosition)
        var end = text.length - 1
        var start = 0
        var startFound = false
        // Chars up to ' ', meaning spaces and control chars, are trimmed from the front first and
        // then from the back.
        while (start <= end) {
            val isBlank = if (!startFound) text[start] <= ' ' else text[end] <= ' '
            if (!startFound) {
                if (isBlank) {
                    start++
                } else {
                    startFound = true
                }
            } else {
                if (!isBlank) {
                    break
                }
                end--
            }
        }

        return text.subSequence(start, end + 1).toString()
    }
}
