/*
 * Evaluates an expression stored as a postfix list on a value stack. Plain values are pushed,
 * reference nodes push their looked-up value, and each operator pops its arguments and pushes one
 * result, so a valid list ends with exactly one value. The first evaluation also caches which
 * reference node filled each stack slot, so operators with flag 4 can take that node in place of
 * its value.
 */
package com.kwai.network.core

import org.json.JSONException
import java.util.ArrayList

class Expression(list: ArrayList<Any?>, origin: String) : Evalable {
  @JvmField
  val origin: String = origin
  @JvmField
  val ops = list.toTypedArray()
  @JvmField
  var refs: Array<BaseJsonNode?>? = null

  @Throws(JSONException::class)
  override fun evaluate(env: EvalContext?, obj: Any?): Any? {
    val ops = ops
    val nodes = arrayOfNulls<Any>(ops.size)
    var cache = refs
    val firstCall = cache == null
    if (firstCall) {
      cache = arrayOfNulls(ops.size)
    }
    val refs = cache!!
    var vtop = 0
    for (op in ops) {
      if (op is ExpressionOperator) {
        require(vtop >= op.argumentCount) { "arg error $op: $origin" }
        val lhs: Any?
        val rhs: Any?
        when (op.argumentCount) {
          0 -> {
            lhs = null
            rhs = null
          }
          1 -> {
            lhs = nodes[--vtop]
            rhs = null
          }
          // Binary operators pop the right operand first: for stack [a, b], lhs is a and rhs is b.
          2 -> {
            rhs = nodes[vtop - 1]
            vtop -= 2
            lhs = nodes[vtop]
          }
          else -> if (op === ExpressionOperator.COLON) {
            val alt = nodes[vtop - 1] // alternate
            val node = nodes[vtop - 2]
            val condition = when (val sel = nodes[vtop - 3]) {
              is Int -> sel != 0
              is Number -> sel.toDouble() != 0.0
              is String -> sel.isNotEmpty()
              is Boolean -> sel
              else -> sel != null
            }
            vtop -= 2
            nodes[vtop - 1] = if (condition) node else alt
            continue
          } else {
            require(op is BuiltinFunction) { "argc>2 not supported $op, $origin" }
            val args = arrayOfNulls<Any>(op.argumentCount)
            // Filled backwards so that args[0] is the deepest slot, which is the first
            // argument.
            for (i in args.indices.reversed()) {
              args[i] = nodes[--vtop]
            }
            // flag 4: the first argument is the cached reference node itself
            if ((op.flags and 4) != 0) {
              // After popping, vtop is the slot of the first argument, so the node cached for that
              // slot is passed in its place.
              args[0] = checkNotNull(refs[vtop]) {
                "can't find reference for $op, $origin"
              }
            }
            nodes[vtop] = op.callVariadic(env, *args.copyOf(op.argumentCount))
            ++vtop
            continue
          }
        }
        val result = op.apply(
          env, when {
            (op.flags and 4) != 0 -> checkNotNull(refs[vtop]) {
              "can't find reference for $op, $origin"
            }
            else -> lhs
          }, rhs
        )
        nodes[vtop++] = result
      } else if (op is BaseJsonNode) {
        nodes[vtop++] = op[env, op.name].also {
          if (firstCall) {
            refs[vtop - 1] = op
          }
        }
      } else {
        nodes[vtop++] = op
      }
    }
    // For ops [1, 2], vtop ends at 2 and this throws; both leftover and missing values mean a
    // malformed list.
    require(vtop == 1) { "syntax error $origin" }
    if (firstCall) {
      this.refs = refs
    }
    return nodes[0]
  }

  override fun toString(): String {
    return ops.toString()
  }

  companion object
}
