// Stand-in for the AIUI cloud's semantic understanding: a small rule table turns a sentence into an intent shaped like the app's iflytekBean.
package com.iflytek.aiui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SemanticRules {

    private static final String GUIDE = "MUSEUM.guide";
    private static final String WHERE = "(?:在哪里|在哪儿|在哪|怎么走|怎么去)";

    /** The whole sentence must match; group 1, where the rule has a slot, is the slot's value. */
    private static final class Rule {
        final Pattern pattern;
        final String service;
        final String intent;
        final String slot;
        final String answer;

        Rule(String regex, String service, String intent, String slot, String answer) {
            this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            this.service = service;
            this.intent = intent;
            this.slot = slot;
            this.answer = answer;
        }
    }

    // The first rule that matches wins.
    private static final Rule[] RULES = {
            new Rule("(?:你好|您好|嗨|hello|hi)", "chat", "greeting", null, "你好，我是语音导览助手，可以问我展览、展品和服务设施在哪里。"),
            new Rule("(?:你是谁|你叫什么名字?)", "chat", "identity", null, "我是博物馆的语音导览助手。"),
            new Rule("(?:我想看|我要看|我想参观|带我去看|介绍一下)?(.+?)的?(?:展览|展)" + WHERE + "?", GUIDE, "Exhibition", "exhibition", null),
            new Rule("(?:我想看|我要看|介绍一下)?(.+?)(?:这件)?展品" + WHERE + "?", GUIDE, "Exhibit", "exhibit", null),
            new Rule("(?:介绍一下|介绍|讲讲|讲解一下|我想看|我要看)(.+)", GUIDE, "Exhibit", "exhibit", null),
            new Rule("(?:请问)?(.+?)" + WHERE, GUIDE, "Service", "service", null),
            new Rule("(?:我想|我要)(?:去|上)(.+)", GUIDE, "Service", "service", null),
    };

    private SemanticRules() {
    }

    /** The nlp intent for text: rc 0 with service, semantic and any answer, or rc 4 when no rule matches. */
    static JSONObject understand(String text, String sid) throws JSONException {
        // Leading whitespace and trailing spaces or punctuation are cut before matching, and
        // offset keeps slot positions relative to the uncut text: "  你好！" gives the sentence 你好 at
        // offset 2.
        String sentence = text.replaceAll("^\\s+|[\\s？?。！!，,]+$", "");
        int offset = text.indexOf(sentence);
        JSONObject intent = new JSONObject()
                .put("text", text)
                .put("sid", sid)
                .put("uuid", UUID.randomUUID().toString());
        for (Rule rule : RULES) {
            Matcher m = rule.pattern.matcher(sentence);
            if (!m.matches()) {
                continue;
            }
            JSONArray slots = new JSONArray();
            String template = sentence;
            if (rule.slot != null) {
                String value = m.group(1);
                slots.put(new JSONObject()
                        .put("begin", offset + m.start(1))
                        .put("end", offset + m.end(1))
                        .put("name", rule.slot)
                        .put("normValue", value)
                        .put("value", value));
                // For 书画展在哪里, the exhibition rule gives slot 书画 and template {exhibition}展在哪里.
                template = sentence.substring(0, m.start(1)) + "{" + rule.slot + "}" + sentence.substring(m.end(1));
            }
            // The score is fixed at 1 here, however the sentence matched.
            JSONObject semantic = new JSONObject()
                    .put("entrypoint", "ent")
                    .put("hazard", false)
                    .put("intent", rule.intent)
                    .put("score", 1)
                    .put("slots", slots)
                    .put("template", template);
            intent.put("rc", 0)
                    .put("service", rule.service)
                    .put("category", rule.service)
                    .put("intentType", "custom")
                    .put("semanticType", 0)
                    .put("vendor", "MUSEUM")
                    .put("version", "1.0")
                    .put("state", JSONObject.NULL)
                    .put("semantic", new JSONArray().put(semantic));
            if (rule.answer != null) {
                intent.put("answer", new JSONObject().put("text", rule.answer).put("type", "T"));
            }
            return intent;
        }
        // An unmatched sentence gets rc 4 with no service or semantic.
        return intent.put("rc", 4);
    }
}
