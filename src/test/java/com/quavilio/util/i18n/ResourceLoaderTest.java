/*
 * Scans every .java file under src/main/java, relative to the working directory, for literal
 * ResourceLoader.getString("...") calls and checks that each key gives non-blank text. The pattern
 * only matches a string literal passed straight in, so keys built at runtime or passed through
 * variables go unchecked. Requiring at least 20 matches keeps the test from passing when the scan
 * finds nothing, for example when run from another working directory.
 */
package com.quavilio.util.i18n;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class ResourceLoaderTest {

   @Test
   public void everyKeyTheSourcesAskForHasAText() throws IOException {
      Pattern call = Pattern.compile("ResourceLoader\\.getString\\(\"([^\"]+)\"\\)");
      List<String> keys = new ArrayList<>();
      List<Path> sources;

      // The walk's stream is closed by try-with-resources because it holds directory handles open.
      try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
         sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
      }
      for (Path source : sources) {
         Matcher m = call.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
         while (m.find()) {
            keys.add(m.group(1));
         }
      }

      assertTrue("too few keys found: " + keys, keys.size() >= 20);
      for (String key : keys) {
         assertFalse(key, ResourceLoader.getString(key).trim().isEmpty());
      }
   }
}
