/*
 * Checks the condition-script language end to end. Each script is parsed from its whole text and
 * evaluated against a fresh context that holds the given data, and the test compares the returned
 * value. The cases cover arithmetic and logical operators, built-in functions, $-rooted data paths
 * and the has(...) guard. They also cover the parse and lookup errors that must surface as
 * IllegalArgumentException.
 */
package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The condition scripts' expression language: operators, built-ins, data paths and has(...). */
@RunWith(RobolectricTestRunner.class)
public class ExpressionLanguageTest {
    /**
     * Parses from offset 0 to the end with the shared operator registry, so every case sees the
     * same operators. "eval" serves as the block's name for both parse and evaluate. Cases that
     * read no $ path pass null data.
     */
    private static Object eval(String script, Object data) {
        ExpressionParser parser = new ExpressionParser(script, 0, script.length(), OperatorRegistry.INSTANCE);
        ScriptContext context = new ScriptContext();
        context.setData(data);
        return ScriptBlock.Companion.parse(parser, "eval").evaluate(context, "eval");
    }

    @Test
    public void operatorsFollowPrecedenceAssociativityAndTypes() {
        // 1 + 2 * 3 gives 7 while (1 + 2) * 3 gives 9, and 10 - 4 - 3 is 3 only if subtraction
        // groups from the left.
        assertEquals(7, eval("1 + 2 * 3", null));
        assertEquals(9, eval("(1 + 2) * 3", null));
        assertEquals(3, eval("10 - 4 - 3", null));
        // Two ints divide as integers, so 7 / 2 is 3, while a double operand gives 3.5. -7 % 3
        // gives -1, so the remainder keeps the dividend's sign.
        assertEquals(3, eval("7 / 2", null));
        assertEquals(3.5, eval("7.0 / 2", null));
        assertEquals(-1, eval("-7 % 3", null));
        // A string operand turns + into concatenation. Comparisons and logic yield the ints 0 or
        // 1, and the ternary takes its else branch on 0.
        assertEquals("a1", eval("\"a\" + 1", null));
        assertEquals(0, eval("1 < 2 && 2 >= 3", null));
        assertEquals(1, eval("1 != 2 || 0", null));
        assertEquals(1, eval("!0", null));
        assertEquals("y", eval("0 ? \"x\" : \"y\"", null));
        // Semicolons sequence expressions and the last value is the result. Two values with no
        // operator between them, or an unclosed parenthesis, fail to parse.
        assertEquals(4, eval("1; 2; 4", null));
        assertThrows(IllegalArgumentException.class, () -> eval("1 2", null));
        assertThrows(IllegalArgumentException.class, () -> eval("(1 + 2", null));
    }

    @Test
    public void builtInsComputeAndRegisteredNamesResolve() {
        // Mixed int and double arguments give a double, so max(2, 3.0) is 3.0. compareVersion
        // ranks "1.10" above "1.9" by number, not as text.
        assertEquals(3.0, eval("max(2, 3.0)", null));
        assertEquals(2, eval("round(2.5)", null));
        assertEquals(43, eval("toInt(\"42\") + 1", null));
        assertEquals(2, eval("if(1, 2, 3)", null));
        assertEquals(5, eval("coalesce(null, 5)", null));
        assertEquals(1, eval("compareVersion(\"1.10\", \"1.9\")", null));
        assertEquals(8.0, eval("pow(2, 3)", null));
        assertEquals("bc", eval("substring(\"abcd\", 1, 3)", null));
        assertEquals(1, eval("matches(\"a12\", \"a[0-9]+\")", null));
        assertEquals("AB", eval("toUpperCase(\"ab\")", null));
        assertEquals(1, eval("true == true", null));
        // Calling a name that nothing defines is an error at evaluation.
        assertThrows(IllegalArgumentException.class, () -> eval("nosuch(1)", null));
    }

    @Test
    public void dataPathsReadTheScriptsData() throws Exception {
        JSONObject data = new JSONObject("{\"ad\":{\"price\":5,\"title\":\"t\"}}");
        assertEquals(10, eval("$.ad.price * 2", data));
        assertEquals(1, eval("$.ad.title == \"t\"", data));
        assertEquals(data, eval("$", data));
    }

    @Test
    public void hasTellsWhetherANameIsDefinedAndToleratesItAfterwards() {
        // has(...) yields 1 or 0 as an int, so it takes part in arithmetic: has(max) - 1 is 0.
        assertEquals(1, eval("has(max)", null));
        assertEquals(0, eval("has(nosuch)", null));
        assertEquals(0, eval("has(max) - 1", null));
        // After has(nosuch) earlier in the same script, the undefined name is tolerated and
        // coalesce skips it to 7. Without that guard the same call throws.
        assertEquals(7, eval("has(nosuch); coalesce(nosuch, 7)", null));
        assertThrows(IllegalArgumentException.class, () -> eval("coalesce(nosuch, 7)", null));
    }
}
