/*
 * Starts a Spring context holding two ThirdTraffic beans, xiaomu and huawei, then drives them from
 * standard input until the input ends. The config resource and the xiaomu package scan are
 * registered before refresh, so every bean exists before the loop looks one up by name. The
 * context is closed once input runs out.
 */
package com.raltafen.thrid.party.example;

import com.raltafen.thrid.party.api.ThirdTraffic;
import com.raltafen.thrid.party.huawei.HuaweiThirdTraffic;
import com.raltafen.thrid.party.xiaomu.facade.XiaoMuThirdTraffic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Does the host's part: wires the ThirdTraffic beans "xiaomu" and "huawei" and calls them, one
 * command a line from standard input:
 * <pre>
 * &lt;huawei|xiaomu&gt; apply &lt;code&gt; &lt;deviceNo&gt;       prints what apply returns
 * &lt;huawei|xiaomu&gt; release &lt;deviceNo&gt; [code ...]
 * </pre>
 */
public class Example {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("config", Resource.class, () -> new ClassPathResource("external-dev.json"));
        context.scan("com.raltafen.thrid.party.xiaomu");
        context.registerBean("xiaomu", XiaoMuThirdTraffic.class);
        context.registerBean("huawei", HuaweiThirdTraffic.class);
        context.refresh();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // Trimming first keeps leading spaces from producing an empty first word: "  huawei
            // apply 1001 AGV1" splits into four words.
            String[] words = line.trim().split("\\s+");
            if (words.length < 3) {
                continue;
            }
            // The first word is the bean name; any other name makes getBean throw, which ends
            // main.
            ThirdTraffic traffic = context.getBean(words[0], ThirdTraffic.class);
            if ("apply".equals(words[1])) {
                System.out.println(traffic.apply(words[2], words[3]));
            } else {
                // Any verb other than apply releases: "xiaomu release AGV1 G1 G2" passes codes
                // [G1, G2] for device AGV1, and a three-word line passes an empty list.
                traffic.release(Arrays.asList(words).subList(3, words.length), words[2]);
            }
        }
        context.close();
    }
}
