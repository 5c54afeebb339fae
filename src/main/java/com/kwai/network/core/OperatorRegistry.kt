/*
 * Maps operator symbols to ExpressionOperator objects and keeps an ordered list of
 * ReferenceProvider objects that turn names into BaseJsonNode values. One-character symbols are
 * also stored in an array indexed by character code, and every symbol goes into the name map. The
 * shared INSTANCE is filled in the companion initializer. The copy constructor gives a separate
 * registry that starts from another one's contents.
 */
package com.kwai.network.core

class OperatorRegistry {
  @JvmField
  val singleCharOps: Array<ExpressionOperator?>
  @JvmField
  val opsByName: HashMap<String, ExpressionOperator>
  @JvmField
  val refProviders: ArrayList<ReferenceProvider>

  constructor() {
    // Sized 127 so that character codes 0..126 fit; a one-character symbol with code 127 or above
    // would throw ArrayIndexOutOfBoundsException in register.
    singleCharOps = arrayOfNulls(127)
    opsByName = HashMap()
    refProviders = ArrayList()
  }

  /**
   * Asks providers in ascending priority() order and returns the first non-null node, so a later
   * provider only sees names the earlier ones do not resolve. A name that no provider resolves
   * throws.
   */
  fun resolve(name: String): BaseJsonNode {
    for (provider in refProviders) {
      val value = provider.find(name)
      if (value != null) {
        return value
      }
    }
    throw IllegalArgumentException("unknown ref: $name")
  }

  constructor(copyFrom: OperatorRegistry) {
    // The array, map and list are copied, so registering into the copy leaves the source
    // unchanged, though the operator and provider objects themselves are shared.
    singleCharOps = copyFrom.singleCharOps.copyOfRange(0, copyFrom.singleCharOps.size)
    opsByName = HashMap(copyFrom.opsByName)
    refProviders = ArrayList(copyFrom.refProviders)
  }

  fun addProviders(vararg providers: ReferenceProvider) {
    for (provider in providers) {
      // Duplicates are skipped by equals. The whole list is then re-sorted, so resolve sees
      // providers in ascending priority() order whatever order they were added in.
      if (!refProviders.contains(provider)) {
        refProviders.add(provider)
      }
    }
    val sorted: List<ReferenceProvider> = refProviders.sortedWith(PROVIDER_ORDER)
    refProviders.clear()
    refProviders.addAll(sorted)
  }

  fun register(operator: ExpressionOperator) {
    if (operator.symbol.length == 1) {
      // For the symbol "+" this writes slot 43 as well as the name-map entry.
      singleCharOps[operator.symbol[0].code] = operator
    }
    opsByName[operator.symbol] = operator
  }

  class ProviderOrder : Comparator<ReferenceProvider?> {
    override fun compare(a: ReferenceProvider?, b: ReferenceProvider?): Int {
      // A null provider makes the !! throw.
      return compareValues(a!!.priority(), b!!.priority())
    }
  }

  companion object {
    @JvmField
    val INSTANCE = OperatorRegistry()
    @JvmField
    val PROVIDER_ORDER: Comparator<ReferenceProvider?> = ProviderOrder()

    init {
      for (operator in arrayOf(
        ExpressionOperator.ADD,
        ExpressionOperator.SUBTRACT,
        ExpressionOperator.DIVIDE,
        ExpressionOperator.MULTIPLY,
        ExpressionOperator.MODULO,
        ExpressionOperator.NOT,
        ExpressionOperator.LESS,
        ExpressionOperator.LESS_EQUAL,
        ExpressionOperator.GREATER,
        ExpressionOperator.GREATER_EQUAL,
        ExpressionOperator.EQUAL,
        ExpressionOperator.NOT_EQUAL,
        ExpressionOperator.AND,
        ExpressionOperator.OR,
        ExpressionOperator.ASSIGN,
        ExpressionOperator.LEFT_PAREN,
        ExpressionOperator.RIGHT_PAREN,
        ExpressionOperator.COMMA,
        ExpressionOperator.LEFT_BRACE,
        ExpressionOperator.RIGHT_BRACE,
        ExpressionOperator.SEMICOLON,
        ExpressionOperator.CONDITIONAL,
        ExpressionOperator.COLON
      )) {
        if (operator.symbol.length == 1) {
          INSTANCE.singleCharOps[operator.symbol[0].code] = operator
        }
        INSTANCE.opsByName[operator.symbol] = operator
      }

      for (function in arrayOf(
        BuiltinFunction.ABS,
        BuiltinFunction.MAX,
        BuiltinFunction.MIN,
        BuiltinFunction.POW,
        BuiltinFunction.SQRT,
        BuiltinFunction.ROUND,
        BuiltinFunction.FLOOR,
        BuiltinFunction.CEIL,
        BuiltinFunction.TO_INT,
        BuiltinFunction.TO_DOUBLE,
        BuiltinFunction.TO_STRING,
        BuiltinFunction.TO_BOOL,
        BuiltinFunction.LENGTH,
        BuiltinFunction.SUBSTRING,
        BuiltinFunction.INDEX_OF,
        BuiltinFunction.CONTAINS,
        BuiltinFunction.STARTS_WITH,
        BuiltinFunction.ENDS_WITH,
        BuiltinFunction.REPLACE,
        BuiltinFunction.TO_UPPER_CASE,
        BuiltinFunction.TO_LOWER_CASE,
        BuiltinFunction.TRIM,
        BuiltinFunction.FORMAT,
        BuiltinFunction.IS_EMPTY,
        BuiltinFunction.SIZE,
        BuiltinFunction.EXISTS,
        BuiltinFunction.MATCHES,
        BuiltinFunction.IS_NAN,
        BuiltinFunction.SPLIT,
        BuiltinFunction.WHILE,
        BuiltinFunction.TIME,
        BuiltinFunction.PRINT,
        BuiltinFunction.EVAL,
        BuiltinFunction.EVAL2,
        BuiltinFunction.IF,
        BuiltinFunction.COALESCE,
        BuiltinFunction.COMPARE_VERSION,
        BuiltinFunction.RANDOM
      )) {
        INSTANCE.register(function)
      }

      // This runs after the tables are filled; the two providers end up ordered by their
      // priority() values, not by this argument order.
      INSTANCE.addProviders(LiteralValue.lookup, JsonPathNode.factory)
    }
  }
}
