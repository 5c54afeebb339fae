/*
 * Reuses compiled patterns and, for the most recent regex and input pair, the same MatcherState,
 * so repeated find or matches calls with identical arguments return stored results instead of
 * re-running the matcher.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Caching for {@link Pattern} objects and {@link Matcher#find()} and {@link
 * Matcher#matches()} results.
 */
public class RegexCache {
  public static final ConcurrentHashMap<String, Pattern> patternCache =
      new ConcurrentHashMap<>();

  public static class MatcherState {
    public final String regex;
    public final String input;
    public Pattern pattern;
    public Matcher matcher;

    public Boolean findResult;
    public Boolean matchesResult;

    public MatcherState(String regex, String input) {
      this.regex = regex;
      this.input = input;
    }

    /**
     * find and matches move the same Matcher, so computing one clears the stored result of the
     * other; calling find twice returns the first answer rather than searching onward.
     */
    public boolean find() {
      if (findResult == null) {
        matchesResult = null; // invalidate
        findResult = matcher.find();
      }
      return findResult;
    }

    public boolean matches() {
      if (matchesResult == null) {
        findResult = null; // invalidate
        matchesResult = matcher.matches();
      }
      return matchesResult;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (!(obj instanceof MatcherState)) {
        return false;
      }

      MatcherState that = (MatcherState) obj;
      return regex.equals(that.regex) && input.equals(that.input);
    }

    @Override
    public int hashCode() {
      return regex.hashCode() ^ input.hashCode();
    }
  }

  public static MatcherState lastMatcher = null;

  public static MatcherState createMatcher(@NonNull String regex, @NonNull String input) {
    MatcherState last = lastMatcher;
    MatcherState current = new MatcherState(regex, input);
    // Equality compares the regex and input strings, so calling createMatcher("a+", "baa") twice
    // in a row returns the same state with its stored results.
    if (current.equals(last)) {
      return last;
    }

    Pattern pattern = patternCache.get(regex);
    if (pattern == null) {
      pattern = Pattern.compile(regex);
      // The pattern cache holds at most 16 entries; adding a 17th regex clears all of them first,
      // leaving just the new one.
      if (patternCache.size() >= 16) {
        patternCache.clear();
      }
      patternCache.put(regex, pattern);
    }

    current.matcher = pattern.matcher(input);
    current.pattern = pattern;

    lastMatcher = current;
    return current;
  }
}
