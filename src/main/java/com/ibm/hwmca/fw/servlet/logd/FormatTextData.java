/*
 * Makes raw log text safe to show as HTML: a StringTokenizer splits the text and returns each
 * special character as its own token, and createText maps each one to a character entity, a line
 * break or a space while copying all other runs of text unchanged. The result can be wrapped in an
 * html/pre pair on request. The class keeps no state between calls.
 */
package com.ibm.hwmca.fw.servlet.logd;

import java.util.StringTokenizer;

/**
 * @hidden
 *
 */
public class FormatTextData 
{

  private static final String TRACE_MASKT = "XLDSFORT" ;
  private static final String TRACE_MASKD = "XLDSFORD" ;
  private static final String TRACE_MASKF = "XLDSFORF" ;
  
  //  ***************************************************************
   
  private static final String HTML_START = "<html> <pre>" ;

  private static final String HTML_END = "</pre> </html>" ;

  /**
   * Newline and NUL characters are both replaced by this break. The newline itself is not kept, so
   * the break is the only line separator in the output.
   */
  private static final String HTML_BREAK ="<br> " ;

  /**
   * Each entity below replaces exactly one delimiter character in createText. The entity text goes
   * straight into the output and is never tokenized again, so an "&" inside an entity is not
   * escaped a second time.
   */
  private static final String HTML_LESS_THAN="&lt;" ;
  private static final String HTML_PERCENT = "&#37;";
  private static final String HTML_LEFT_CURLEY_BRACE = "&#123;" ;
  private static final String HTML_GREATER_THAN = "&gt;" ;
  private static final String HTML_LEFT_PAR = "&#40;" ;
  private static final String HTML_RIGHT_PAR = "&#41;" ;
  private static final String HTML_POUND_SIGN = "&#35;" ;
  private static final String HTML_AMP = "&amp;" ;
  private static final String HTML_SINGLE_QUOTE = "&#39;" ;
  private static final String HTML_DOUBLE_QUOTE = "&#34;" ;
  
  /**
   * Every delimiter is a single character, so each delimiter token that the tokenizer returns
   * equals exactly one of these constants.
   */
  private static final String DELIMETER_NEW_LINE = "\n";
  private static final String DELIMETER_TAB = "\t";
  private static final String DELIMETER_CC = "\r";  // carriage control
  private static final String DELIMETER_END_OF_STRING = "\0";
  private static final String DELIMETER_LESS_THAN = "<";
  private static final String DELIMETER_GREATER_THAN = ">";
  private static final String DELIMETER_LEFT_PAR = "(" ;
  private static final String DELIMETER_RIGHT_PAR = ")" ;
  private static final String DELIMETER_POUND_SIGN = "#" ;
  private static final String DELIMETER_AMP = "&" ;
  private static final String DELIMETER_SINGLE_QUOTE = "'" ;
  private static final String DELIMETER_DOUBLE_QUOTE = "\"" ;

  private static final String DELIMETER_PERCENT = "%";
  private static final String DELIMETER_LEFT_CURLEY_BRACE = "{" ;

  //  ********************************************************

public static String createText(String data, 
                                boolean appendHtml) 
{

    // If data is null, this line throws a NullPointerException. An empty string gives no tokens,
    // so the result is only the optional start and end tags.
    String _textData = new String(data);  // save a copy

    // The input length is only the initial capacity. Entities make the output longer, for example
    // "a<b" (3 chars) becomes "a&lt;b" (6 chars), and the buffer grows as needed.
    int textDataLen = _textData.length();

    String token = "";

    // Passing true makes each delimiter come back as a one-character token, so "\n\n" gives two
    // tokens and two breaks. Text between delimiters comes back as one token.
    StringTokenizer parser = new StringTokenizer(_textData, 
                       new StringBuffer( DELIMETER_NEW_LINE )
                               .append(DELIMETER_END_OF_STRING)
                               .append(DELIMETER_LESS_THAN)
                               .append(DELIMETER_TAB)
                               .append(DELIMETER_CC)
                               .append(DELIMETER_PERCENT)  //percent
                               .append(DELIMETER_LEFT_CURLEY_BRACE) // left curley
                               .append(DELIMETER_GREATER_THAN)
                               .append(DELIMETER_LEFT_PAR)
                               .append(DELIMETER_RIGHT_PAR)
                               .append(DELIMETER_POUND_SIGN)
                               .append(DELIMETER_AMP)
                               .append(DELIMETER_SINGLE_QUOTE)
                               .append(DELIMETER_DOUBLE_QUOTE)
                               .toString() , true); // true-return delimeters as tokens.



    StringBuffer strBuf = new StringBuffer(textDataLen); // text data plus breaks

    if (appendHtml) 
    {
      strBuf.append(HTML_START) ;
    }

    while (parser.hasMoreTokens()) 
    {
          token = parser.nextToken();
          // Worked example: "x\ty\n" tokenizes to "x", "\t", "y", "\n" and becomes "x y<br> ".
          if ((token.equals(DELIMETER_NEW_LINE)) || (token.equals(DELIMETER_END_OF_STRING))) 
          {          	
             strBuf.append(HTML_BREAK);
          }
         else if (token.equals(DELIMETER_LESS_THAN))
            strBuf.append(HTML_LESS_THAN);
          else if (token.equals(DELIMETER_GREATER_THAN))
              strBuf.append(HTML_GREATER_THAN);
          else if (token.equals(DELIMETER_PERCENT))
            strBuf.append(HTML_PERCENT);
         else if (token.equals(DELIMETER_LEFT_CURLEY_BRACE))
            strBuf.append(HTML_LEFT_CURLEY_BRACE);
          else if (token.equals(DELIMETER_LEFT_PAR))
            strBuf.append(HTML_LEFT_PAR);
          else if (token.equals(DELIMETER_RIGHT_PAR))
              strBuf.append(HTML_RIGHT_PAR);
          else if (token.equals(DELIMETER_POUND_SIGN))
              strBuf.append(HTML_POUND_SIGN);
          else if (token.equals(DELIMETER_AMP))
              strBuf.append(HTML_AMP);
          else if (token.equals(DELIMETER_SINGLE_QUOTE))
              strBuf.append(HTML_SINGLE_QUOTE);
          else if (token.equals(DELIMETER_DOUBLE_QUOTE))
              strBuf.append(HTML_DOUBLE_QUOTE);
          else if ( (token.equals(DELIMETER_TAB)) || (token.equals(DELIMETER_CC)) )
              strBuf.append(" ");
          else 
          {
              // Any token that is not a delimiter is plain text and is copied as is.
              strBuf.append(token);
          }

    } // next token


    if (appendHtml) 
    {
      strBuf.append(HTML_END);
    }

    return strBuf.toString();

  } //createText


}
