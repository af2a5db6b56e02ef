// Lexer for ERB templates (HTML with embedded Ruby): token types as ErbLanguage.getTokenStyle expects them.
lexer grammar ErbLexer;

tokens {
    TAG_OPEN, END_TAG_OPEN, DECLARATION, COMMENT, ERB_OPEN, TEXT_PUNCTUATION, TEXT, CDATA, ENTITY, RAW_TAG_OPEN, WS,
    TAG_EQUALS, ATTR_NAME, TAG_SLASH_CLOSE, TAG_WS, TAG_CLOSE, ATTR_VALUE, ATTR_QUOTE, TAG_NEWLINE, TAG_INVALID,
    TAG_ERB_OPEN,
    RAW_TEXT, RAW_END_TAG_OPEN, RAW_STRING, RAW_PUNCTUATION, RAW_INVALID, RAW_COMMENT,
    RUBY_INVALID, RUBY_UNTERMINATED,
    TAG_RUBY_CLOSE, TAG_RUBY_STRING, TAG_RUBY_PUNCTUATION, TAG_RUBY_INVALID, TAG_RUBY_CODE, TAG_RUBY_UNTERMINATED,
    TAG_RUBY_WS,
    RUBY_CLOSE, RUBY_STRING, RUBY_PUNCTUATION, RUBY_CODE, RUBY_LITERAL, RUBY_WS
}

@members {
    // name of the open <script> or <style> element whose content is raw text
    private String rawTag;

    private void openRawTag() {
        rawTag = getText().substring(1).toLowerCase(java.util.Locale.ROOT);
        pushMode(TAG);
    }

    private void closeTag() {
        popMode();
        if (rawTag != null) {
            pushMode(RAW);
        }
    }

    private boolean isRawEnd() {
        return getText().substring(2).equalsIgnoreCase(rawTag);
    }
}

// ---- default mode: HTML content

COMMENT_      : ( '<!--' .*? ( '-->' | EOF ) | '<%#' .*? ( '%>' | EOF ) ) -> type(COMMENT);
ERB_LITERAL   : '<%%' -> type(TEXT);
ERB_OPEN_     : '<%' [=\-]? -> type(ERB_OPEN), pushMode(RUBY);
CDATA_        : '<![CDATA[' .*? ( ']]>' | EOF ) -> type(CDATA);
DECLARATION_  : ( '<!' ~[>]* '>' | '<?' .*? '?>' ) -> type(DECLARATION);
RAW_TAG_OPEN_ : '<' ( [sS] [cC] [rR] [iI] [pP] [tT] | [sS] [tT] [yY] [lL] [eE] ) { openRawTag(); } -> type(RAW_TAG_OPEN);
END_TAG_OPEN_ : '</' TAG_NAME -> type(END_TAG_OPEN), pushMode(TAG);
TAG_OPEN_     : '<' TAG_NAME -> type(TAG_OPEN), pushMode(TAG);
TEXT_PUNCTUATION_ : '<' -> type(TEXT_PUNCTUATION);
ENTITY_       : ENTITY_TEXT -> type(ENTITY);
TEXT_         : ( ~[<&\r\n \t\f]+ | '&' ) -> type(TEXT);
WS_           : [ \t\r\n\f]+ -> type(WS);

// ---- inside a start or end tag
mode TAG;

TAG_CLOSE_       : '>' { closeTag(); } -> type(TAG_CLOSE);
TAG_SLASH_CLOSE_ : '/>' { rawTag = null; } -> type(TAG_SLASH_CLOSE), popMode;
TAG_EQUALS_      : '=' -> type(TAG_EQUALS), pushMode(VALUE);
TAG_ERB_OPEN_    : '<%' [=\-]? -> type(TAG_ERB_OPEN), pushMode(TAG_RUBY);
ATTR_NAME_       : ~[ \t\r\n\f"'>/=<]+ -> type(ATTR_NAME);
TAG_WS_          : [ \t\f]+ -> type(TAG_WS);
TAG_NEWLINE_     : NL -> type(TAG_NEWLINE);
TAG_INVALID_     : . -> type(TAG_INVALID);

// ---- an attribute value after '='
mode VALUE;

VALUE_WS      : [ \t\f]+ -> type(TAG_WS);
VALUE_DQ      : '"' -> type(ATTR_QUOTE), mode(ATTR_DQ);
VALUE_SQ      : '\'' -> type(ATTR_QUOTE), mode(ATTR_SQ);
VALUE_ERB     : '<%' [=\-]? -> type(TAG_ERB_OPEN), mode(TAG_RUBY);
VALUE_TEXT    : ~[ \t\r\n\f"'=<>`]+ -> type(ATTR_VALUE), popMode;
VALUE_CLOSE   : '>' { popMode(); closeTag(); } -> type(TAG_CLOSE);
VALUE_INVALID : . -> type(TAG_INVALID), popMode;

// ---- "quoted" and 'quoted' attribute values
mode ATTR_DQ;

DQ_END    : '"' -> type(ATTR_QUOTE), popMode;
DQ_ERB    : '<%' [=\-]? -> type(TAG_ERB_OPEN), pushMode(TAG_RUBY);
DQ_ENTITY : ENTITY_TEXT -> type(ENTITY);
DQ_TEXT   : ( ~["<&]+ | [<&] ) -> type(ATTR_VALUE);

mode ATTR_SQ;

SQ_END    : '\'' -> type(ATTR_QUOTE), popMode;
SQ_ERB    : '<%' [=\-]? -> type(TAG_ERB_OPEN), pushMode(TAG_RUBY);
SQ_ENTITY : ENTITY_TEXT -> type(ENTITY);
SQ_TEXT   : ( ~['<&]+ | [<&] ) -> type(ATTR_VALUE);

// ---- content of <script> and <style>, up to its end tag
mode RAW;

RAW_END_TAG_OPEN_ : '</' TAG_NAME { isRawEnd() }? { rawTag = null; } -> type(RAW_END_TAG_OPEN), mode(TAG);
RAW_ERB_OPEN      : '<%' [=\-]? -> type(ERB_OPEN), pushMode(RUBY);
RAW_COMMENT_      : ( '/*' .*? ( '*/' | EOF ) | '//' ~[\r\n]* | '<!--' | '-->' ) -> type(RAW_COMMENT);
RAW_DQ_START      : '"' -> type(RAW_STRING), pushMode(RAW_DQ);
RAW_SQ_START      : '\'' -> type(RAW_STRING), pushMode(RAW_SQ);
RAW_PUNCTUATION_  : '<' -> type(RAW_PUNCTUATION);
RAW_TEXT_         : ( ~[<"'/\r\n]+ | '/' | NL ) -> type(RAW_TEXT);

// ---- "string" and 'string' of a script, may hold <% ... %>
mode RAW_DQ;

RAW_DQ_END      : '"' -> type(RAW_STRING), popMode;
RAW_DQ_END_TAG  : '</' TAG_NAME { isRawEnd() }? { rawTag = null; popMode(); mode(TAG); } -> type(RAW_END_TAG_OPEN);
RAW_DQ_ERB_OPEN : '<%' [=\-]? -> type(ERB_OPEN), pushMode(RUBY);
RAW_DQ_TEXT     : ( ~["\\\r\n<]+ | '\\' . | '<' ) -> type(RAW_STRING);
RAW_DQ_NEWLINE  : NL -> type(RAW_INVALID), popMode;

mode RAW_SQ;

RAW_SQ_END      : '\'' -> type(RAW_STRING), popMode;
RAW_SQ_END_TAG  : '</' TAG_NAME { isRawEnd() }? { rawTag = null; popMode(); mode(TAG); } -> type(RAW_END_TAG_OPEN);
RAW_SQ_ERB_OPEN : '<%' [=\-]? -> type(ERB_OPEN), pushMode(RUBY);
RAW_SQ_TEXT     : ( ~['\\\r\n<]+ | '\\' . | '<' ) -> type(RAW_STRING);
RAW_SQ_NEWLINE  : NL -> type(RAW_INVALID), popMode;

// ---- Ruby code of <% ... %> in content
mode RUBY;

RUBY_CLOSE_        : '-'? '%>' -> type(RUBY_CLOSE), popMode;
RUBY_STRING_       : RUBY_STRING_TEXT -> type(RUBY_STRING);
RUBY_UNTERMINATED_ : RUBY_STRING_START -> type(RUBY_UNTERMINATED);
RUBY_LITERAL_      : RUBY_LITERAL_TEXT -> type(RUBY_LITERAL);
RUBY_CODE_         : ( RUBY_NAME | '#' ( ~[\r\n%] | '%' { _input.LA(1) != '>' }? )* ) -> type(RUBY_CODE);
RUBY_PUNCTUATION_  : RUBY_OPERATOR -> type(RUBY_PUNCTUATION);
RUBY_WS_           : [ \t\r\n\f]+ -> type(RUBY_WS);
RUBY_INVALID_      : . -> type(RUBY_INVALID);

// ---- Ruby code of <% ... %> inside a tag
mode TAG_RUBY;

TAG_RUBY_CLOSE_        : '-'? '%>' -> type(TAG_RUBY_CLOSE), popMode;
TAG_RUBY_STRING_       : RUBY_STRING_TEXT -> type(TAG_RUBY_STRING);
TAG_RUBY_UNTERMINATED_ : RUBY_STRING_START -> type(TAG_RUBY_UNTERMINATED);
TAG_RUBY_CODE_         : ( RUBY_LITERAL_TEXT | RUBY_NAME ) -> type(TAG_RUBY_CODE);
TAG_RUBY_PUNCTUATION_  : RUBY_OPERATOR -> type(TAG_RUBY_PUNCTUATION);
TAG_RUBY_WS_           : [ \t\r\n\f]+ -> type(TAG_RUBY_WS);
TAG_RUBY_INVALID_      : . -> type(TAG_RUBY_INVALID);

fragment TAG_NAME    : [a-zA-Z] [a-zA-Z0-9\-_:.]*;
fragment ENTITY_TEXT : '&' ( [a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';';

// a Ruby string never runs past the %> that ends the code
fragment RUBY_STRING_TEXT  : '"' RUBY_DQ_CHAR* '"' | '\'' RUBY_SQ_CHAR* '\'';
fragment RUBY_STRING_START : '"' RUBY_DQ_CHAR* | '\'' RUBY_SQ_CHAR*;
fragment RUBY_DQ_CHAR      : '\\' . | ~["\\%] | '%' { _input.LA(1) != '>' }?;
fragment RUBY_SQ_CHAR      : '\\' . | ~['\\%] | '%' { _input.LA(1) != '>' }?;
fragment RUBY_LITERAL_TEXT : [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )? | ':' [\p{L}_] [\p{L}\p{Nd}_]* [?!=]?;
fragment RUBY_NAME         : ( '@@' | '@' | '$' )? [\p{L}_] [\p{L}\p{Nd}_]* [?!]?;
fragment RUBY_OPERATOR     : '**' | '<=>' | '==' | '!=' | '=~' | '<=' | '>=' | '<<' | '>>' | '&&' | '||' | '=>' | '::'
                           | '..' | '->' | '+=' | '-=' | '||=' | '&.' | [()[\]{};:,.?+\-*/%<>=!&|^~@$];
fragment NL                : '\r' '\n'? | '\n';
