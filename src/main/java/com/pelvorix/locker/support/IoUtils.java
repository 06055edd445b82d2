/*
 * Character-stream copy helpers that read through a 4096-char buffer until end of stream and
 * report how many characters were written. readToString decodes an InputStream into a String, with
 * the platform default charset when the charset name is null. The copy methods do not close their
 * streams.
 */
package com.pelvorix.locker.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtils
{
  public static final char SEPARATOR = File.separatorChar;
  
  public static final String LINE_SEPARATOR;
  
  /**
   * Captures the separator that PrintWriter.println actually writes, rather than reading a system
   * property.
   */
  static
  {
	  StringWriter buf = new StringWriter(4);
	  PrintWriter out = new PrintWriter(buf);
    out.println();
    LINE_SEPARATOR = buf.toString();
  }
  
  public static int copyInt(Reader input, Writer output)
    throws IOException
  {
    long count = copyLong(input, output);
    // The whole copy has already happened; counts above Integer.MAX_VALUE are only reported as -1.
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int)count;
  }
  
  public static String readToString(InputStream inputStream, String charsetName)
    throws IOException
  {
	  StringWriter st = new StringWriter();
    copyStreamWithCharset(inputStream, st, charsetName);
    return st.toString();
  }
  
  public static void closeQuietly(InputStream input)
  {
    try
    {
      if (input != null) {
        input.close();
      }
    }
    catch (IOException e) {}
  }
  
  public static void copyStream(InputStream input, Writer output)
    throws IOException
  {
    Reader in = new InputStreamReader(input);
    
    copyInt(in, output);
  }
  
  public static void copyStreamWithCharset(InputStream input, Writer output, String charSet)
    throws IOException
  {
    if (charSet == null) {
      copyStream(input, output);
    } else {
      copyInt(new InputStreamReader(input, charSet), output);
    }
  }
  
  public static long copyLong(Reader input, Writer output)
    throws IOException
  {
    char[] buffer = new char[4096];
    long count = 0L;
    // read returns -1 at end of stream; each chunk of n characters is written and added to the
    // long count.
    for (int n = 0; -1 != (n = input.read(buffer));)
    {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }
}
