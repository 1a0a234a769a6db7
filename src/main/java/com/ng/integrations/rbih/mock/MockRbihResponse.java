/*
 * Loads a JSON resource from the classpath and returns its whole text as a single string.
 */
package com.ng.integrations.rbih.mock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MockRbihResponse {

  public String getMockTextResponse(final String fileName) throws IOException {

    String mock = null;
    // The name gets a .json suffix, so callers pass the bare name: "abc" reads abc.json.
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(fileName + ".json")) {

      StringBuilder sb = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(in), 65728)) {

        String line = null;

        while ((line = reader.readLine()) != null) {
          // Line breaks are dropped, so the result is every line joined with no separator.
          sb.append(line);
        }
      }

      mock = sb.toString();
    }
    return mock;
  }
}
