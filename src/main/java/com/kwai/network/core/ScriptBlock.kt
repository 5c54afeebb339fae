/*
 * Parses a sequence of statements, ended by a right brace or the end of input, into a block of
 * expressions and runs them in order. parse reads tokens from an ExpressionParser and converts
 * each statement to reverse Polish notation with the shunting-yard method. On a left brace it
 * recurses, so a nested block becomes a single operand of the enclosing expression. evaluate
 * passes the same context and object to every Expression and returns the last value.
 */
package com.kwai.network.core

import java.util.Stack

class ScriptBlock(rpnList: List<Expression>, src: String) : Evalable {
    private val steps: List<Expression>
    /**
     * An empty block returns null; otherwise only the last statement's value is returned.
     */
    override fun evaluate(scriptContext: ScriptContext?, obj: Any?): Any? {
        var result: Any? = null
        for (expression in steps) {
            result = expression.evaluate(scriptContext, obj)
        }
        return result
    }

    companion object {

        fun parse(
            tokenReader: ExpressionParser,
            parentDesc: String?
        ): ScriptBlock {
            val startIndex = tokenReader.position

            val statements: MutableList<Expression> = ArrayList()
            while (true) {
                val token = tokenReader.parse() ?: break

                if (token === ScriptFunction2.RIGHT_BRACE) {
                    break
                }
                if (token === ScriptFunction2.SEMICOLON) {
                    continue
                }
                // Semicolons between statements and a closing brace are consumed above; any other
                // token is handed back through reset() so the inner loop reads it as the
                // statement's first token.
                tokenReader.reset()
                // The label, such as root[2] or block.block[0], is used only in error messages.
                val position =
                    if (parentDesc != null && parentDesc.length > 0) "$parentDesc.block[${statements.size}]" else "root[${statements.size}]"

                // Convert one statement into reverse Polish notation (shunting-yard)
                val tokens = ArrayList<Any?>()
                val stack = Stack<ScriptFunction2>()
                val exprStart = tokenReader.position
                while (true) {
                    val next = tokenReader.parse() ?: break
                    if (next is Number || next is String || next is BaseJsonNode) {
                        tokens.add(next)
                        continue
                    }
                    if (next !is ScriptFunction2) {
                        throw IllegalArgumentException("unknown token $next: $tokenReader ($position)")
                    }
                    // Tokens with flag bit 1 set are function names: they bypass every check below
                    // and go straight onto the stack, to be emitted when their closing parenthesis
                    // is reached.
                    if ((next.flags and 1) == 0) {
                        // A comma flushes operators back to the nearest left parenthesis, which
                        // stays on the stack for the next argument; with no open parenthesis the
                        // comma is rejected.
                        if (next === ScriptFunction2.COMMA) {
                            while (!stack.empty() && stack.peek() !== ScriptFunction2.LEFT_PAREN) {
                                tokens.add(stack.pop())
                            }
                            require(!stack.empty()) {
                                "comma misplaced or parentheses mismatched: $tokenReader ($position)"
                            }
                            continue
                        }
                        if (next !== ScriptFunction2.LEFT_PAREN) {
                            if (next === ScriptFunction2.RIGHT_PAREN) {
                                while (!stack.empty() && stack.peek() !== ScriptFunction2.LEFT_PAREN) {
                                    tokens.add(stack.pop())
                                }
                                require(!stack.empty()) { "parentheses mismatched: $tokenReader ($position)" }
                                stack.pop()
                                // A function call is emitted once its argument list is closed
                                if (!stack.empty() && (stack.peek().flags and 1) != 0) {
                                    tokens.add(stack.pop())
                                }
                                continue
                            }
                            if (next === ScriptFunction2.SEMICOLON) {
                                break
                            }
                            // A right brace ends the statement and is handed back, so the outer
                            // loop reads it and closes this block.
                            if (next === ScriptFunction2.RIGHT_BRACE) {
                                tokenReader.reset()
                                break
                            }
                            if (next === ScriptFunction2.LEFT_BRACE) {
                                tokens.add(parse(tokenReader, "block"))
                                continue
                            }
                            // A token that takes no arguments is output at once, like an operand.
                            if (next.argumentCount == 0) {
                                tokens.add(next)
                                continue
                            }
                            while (!stack.empty()) {
                                val top = stack.peek()
                                // Associativity 1 pops on equal or higher precedence, and 2 pops
                                // only on higher; if * outranks + and both use 1, then 1 + 2 * 3
                                // gives 1 2 3 * + and 1 - 2 - 3 gives 1 2 - 3 -.
                                val popTop = (next.associativity == 1 && next.precedence <= top.precedence) ||
                                    (next.associativity == 2 && next.precedence < top.precedence)
                                if (!popTop) {
                                    break
                                }
                                tokens.add(stack.pop())
                            }
                        }
                    }
                    stack.push(next)
                }
                // Leftover operators are emitted in stack order, and a leftover left parenthesis
                // or an operator with associativity 0 is a syntax error.
                while (!stack.empty()) {
                    val op = stack.pop()
                    if (op === ScriptFunction2.LEFT_PAREN) {
                        throw IllegalArgumentException("parentheses mismatched: $tokenReader ($position)")
                    }
                    if (op == null || op.associativity == 0) {
                        throw IllegalArgumentException("syntax error: $tokenReader ($position)")
                    }
                    tokens.add(op)
                }
                // A statement that yields no tokens, such as an empty pair of parentheses, is
                // dropped instead of being stored as an empty expression.
                val expression = if (tokens.isNotEmpty()) {
                    Expression(tokens, tokenReader.source.substring(exprStart, tokenReader.position).trim())
                } else {
                    null
                }
                if (expression != null) {
                    statements.add(expression)
                }
            }
            // The block's source text runs from where parsing began to where it stopped, including
            // the closing brace if one was read.
            val endIndex = tokenReader.position
            val src = tokenReader.source.substring(startIndex, endIndex)
            return ScriptBlock(statements, src)
        }
    }

    init {
        this.steps = rpnList
    }
}
