/*
 * Exercises the data monitor's script engine at three levels. ConditionScript2 runs scripts
 * directly on one JSON object. ConditionDataParser applies a CheckPointRuleMap with version gates
 * and ignored rules. DataMonitorReporter checks reported data against a global DataCheckRuleMap
 * and sends Analytics events for failures. A match comes back as ScriptResult.JsonWrapperSecondary
 * and a miss as JsonWrapperPrimary.
 */
package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap;
import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Condition scripts and the data-check rules of the data monitor. */
@RunWith(RobolectricTestRunner.class)
public class ConditionRulesTest {
    private static CheckPointRuleMap rules(String json) throws Exception {
        CheckPointRuleMap map = new CheckPointRuleMap();
        map.parseJson(new JSONObject(json));
        return map;
    }

    @Test
    public void scriptsMatchOnOneAndRecordWhatTheyRead() throws Exception {
        JSONObject ad = new JSONObject("{\"ad\":{\"url\":\"ftp://x\",\"title\":\"\",\"tag\":\"big sale\"}}");
        ConditionScript2 script = new ConditionScript2(ad, null, null);
        assertTrue(script.runScript("isUrlNotValid(\"ad.url\") && isNullOrEmpty(\"ad.title\")")
                instanceof ScriptResult.JsonWrapperSecondary);
        // The script result keeps each value the script read, keyed by its path.
        assertEquals("ftp://x", script.getScriptResult().getString("ad.url"));
        assertTrue(script.runScript("contains(\"ad.tag\", \"sale\")") instanceof ScriptResult.JsonWrapperSecondary);
        assertTrue(script.runScript("visit(\"ad.tag\") == \"other\"") instanceof ScriptResult.JsonWrapperPrimary);
        // record stores k = 2 even though "&& 0" makes the whole script a miss.
        assertTrue(script.runScript("record(\"k\", 2) && 0") instanceof ScriptResult.JsonWrapperPrimary);
        assertEquals(2, script.getScriptResult().get("k"));
        // An empty or broken script counts as a match.
        assertTrue(script.runScript("") instanceof ScriptResult.JsonWrapperSecondary);
        assertTrue(script.runScript("1 +") instanceof ScriptResult.JsonWrapperSecondary);
    }

    @Test
    public void rulesReportMatchesUnlessGatedByVersionOrIgnored() throws Exception {
        CheckPointRuleMap map = rules("{\"extraScript\":\"record(\\\"id\\\", visit(\\\"id\\\"))\",\"rules\":{"
                + "\"no_url\":{\"script\":\"isUrlNotValid(\\\"url\\\")\"},"
                + "\"future\":{\"script\":\"1\",\"versionRule\":{\"lowerLimit\":\"9.0\"}},"
                + "\"current\":{\"script\":\"1\",\"versionRule\":{\"lowerLimit\":\"1.0\",\"upperLimit\":\"1.3\"}},"
                + "\"quiet\":{\"script\":\"1\",\"ignoreResult\":true}}}");
        List<String> reported = new ArrayList<>();
        // The callback gets each matched rule key and the values that extraScript recorded.
        // Returning Unit.INSTANCE lets a Java lambda stand in for a Kotlin function that returns
        // Unit.
        ConditionDataParser parser = new ConditionDataParser((key, extra, error) -> {
            reported.add(key + ":" + (extra == null ? "" : extra.optString("id")));
            return kotlin.Unit.INSTANCE;
        }, null);
        // With url "", no_url matches. current passes its 1.0–1.3 version gate and future fails
        // its 9.0 floor, so the version checked here lies within 1.0 to 1.3. quiet matches, but
        // ignoreResult keeps it out of both the result and the callback.
        JSONObject result = parser.parseDataWithDefaults(new JSONObject("{\"id\":\"a1\",\"url\":\"\"}"), map, null);
        assertTrue(result.has("no_url"));
        assertTrue(result.has("current"));
        assertFalse(result.has("future"));
        assertFalse(result.has("quiet"));
        reported.sort(null);
        // extraScript recorded id a1, and that value reaches the callback with each match.
        assertEquals(Arrays.asList("current:a1", "no_url:a1"), reported);

        // A list is checked item by item under the keys Object0, Object1 and so on. The https item
        // matches nothing, so it gets no key.
        JSONObject perItem = parser.parseDataWithDefaults(Arrays.asList(new JSONObject("{\"url\":\"https://a\"}"),
                new JSONObject("{\"url\":\"\"}")), rules("{\"rules\":{\"no_url\":{\"script\":\"isUrlNotValid(\\\"url\\\")\"}}}"), null);
        assertFalse(perItem.has("Object0"));
        assertTrue(perItem.getJSONObject("Object1").has("no_url"));
    }

    @Test
    public void theMonitorSendsAnEventForDataThatFailsItsCheckPoint() throws Exception {
        DataCheckRuleMap config = new DataCheckRuleMap();
        config.parseJson(new JSONObject("{\"commonRules\":{\"https\":{\"rules\":{\"plain\":{\"script\":\"isUrlNotValid(\\\"u\\\")\"}}}},"
                + "\"checkPoint\":{\"ad_info\":{\"rules\":{\"bad_link\":{\"script\":\"checkByRule(\\\"link\\\", \\\"https\\\")\"}}}}}"));
        // The rule map, the TaskExecutor and the Analytics listener are all global, so the
        // reporter below finds them without being passed anything.
        RuleMapHolder.setRuleMap(config);
        ServiceManager.register(TaskExecutor.class, new TaskExecutorImpl());
        List<String> names = new ArrayList<>();
        List<JSONObject> events = new ArrayList<>();
        Analytics.listeners.add((kind, event, params) -> {
            names.add(event);
            events.add(params);
        });

        DataMonitorReporter reporter = new DataMonitorReporter();
        // Of the four reports, a valid link passes and other_type has no check point. An empty
        // link fails the common rule plain, and a data object without link fails bad_link.
        reporter.report(new JSONObject("{\"link\":{\"u\":\"https://ok\"}}"), "ad_info", null);
        reporter.report(new JSONObject("{\"link\":{\"u\":\"x\"}}"), "other_type", null);
        reporter.report(new JSONObject("{\"link\":{\"u\":\"\"}}"), "ad_info", null);
        reporter.report(new JSONObject("{\"other\":1}"), "ad_info", null);
        // Waits up to about 2 s (100 × 20 ms), idling the main looper at each step, for the two
        // events.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms lets any extra event arrive, so the equality below also shows that
        // there were exactly two.
        Thread.sleep(100);
        // A rule that a checked value fails is reported under its own name; checkByRule itself
        // fails only for a missing value.
        names.sort(null);
        assertEquals(Arrays.asList("bad_link", "plain"), names);
        for (JSONObject event : events) {
            assertEquals("ad_info", event.getString("data_type"));
            // Each event names the check point and carries the failing script value under
            // data_error.
            assertTrue(event.getJSONObject("data_error").has("script_value"));
        }
    }
}
