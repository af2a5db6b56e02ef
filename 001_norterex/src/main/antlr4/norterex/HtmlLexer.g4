// HTML: tags with attributes and quoted values, entities, comments, CDATA; <style> content as code, <script> content
// lexed as JavaScript.
lexer grammar HtmlLexer;

tokens {
    DOCTYPE, COMMENT, CDATA, TAG_OPEN, TEXT, WHITESPACE, ENTITY, INVALID_CHAR,
    TAG_WHITESPACE, ATTRIBUTE_NAME, TAG_CLOSE, TAG_INVALID,
    SCRIPT_TAG_WHITESPACE, SCRIPT_ATTRIBUTE_NAME, SCRIPT_TAG_CLOSE, STYLE_TAG_CLOSE, SCRIPT_TAG_INVALID,
    EQUALS, STYLE_ATTRIBUTE_NAME, STYLE_TAG_WHITESPACE, QUOTE, UNQUOTED_VALUE, STYLE_TAG_INVALID, QUOTED_VALUE,
    VALUE_WHITESPACE, VALUE_INVALID, SCRIPT_INVALID, RAW_END_TAG, STYLE_TEXT, STYLE_CODE,
    SCRIPT_STRING, SCRIPT_LITERAL, SCRIPT_TYPE, SCRIPT_KEYWORD, SCRIPT_IDENTIFIER, SCRIPT_LINE_COMMENT,
    SCRIPT_BLOCK_COMMENT, SCRIPT_WHITESPACE, SCRIPT_PUNCTUATION
}

HTML_COMMENT : '<!--' .*? '-->' -> type(COMMENT);
CDATA_BLOCK  : '<![CDATA[' .*? ']]>' -> type(CDATA);
PROCESSING   : '<?' .*? '?>' -> type(CDATA);
DOCTYPE_DECL : '<!' [a-zA-Z] ~[>]* '>' -> type(DOCTYPE);
SCRIPT_OPEN  : '<' SCRIPT -> type(TAG_OPEN), pushMode(SCRIPT_TAG_MODE);
STYLE_OPEN   : '<' STYLE -> type(TAG_OPEN), pushMode(STYLE_TAG_MODE);
TAG_START    : '<' '/'? TAG_NAME -> type(TAG_OPEN), pushMode(TAG_MODE);
CHAR_REF     : ENTITY_REF -> type(ENTITY);
PLAIN_TEXT   : (~[<& \t\f\r\n]+ | '&') -> type(TEXT);
WS           : [ \t\f\r\n]+ -> type(WHITESPACE);
ERROR_CHAR   : . -> type(INVALID_CHAR);

fragment TAG_NAME   : [a-zA-Z] [a-zA-Z0-9_:.\-]*;
fragment ATTR_NAME  : ~[ \t\f\r\n"'>/=<]+;
fragment ENTITY_REF : '&' ([a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+) ';';
fragment SCRIPT     : [sS] [cC] [rR] [iI] [pP] [tT];
fragment STYLE      : [sS] [tT] [yY] [lL] [eE];
fragment HEX        : [0-9a-fA-F];

mode TAG_MODE;
T_CLOSE   : '/'? '>' -> type(TAG_CLOSE), popMode;
T_NAME    : ATTR_NAME -> type(ATTRIBUTE_NAME);
T_EQUALS  : '=' -> type(EQUALS), pushMode(VALUE_MODE);
T_WS      : [ \t\f\r\n]+ -> type(TAG_WHITESPACE);
T_INVALID : . -> type(TAG_INVALID);

mode SCRIPT_TAG_MODE;
SCT_SELF_CLOSE : '/>' -> type(SCRIPT_TAG_CLOSE), popMode;
SCT_CLOSE      : '>' -> type(SCRIPT_TAG_CLOSE), mode(SCRIPT_MODE);
SCT_NAME       : ATTR_NAME -> type(SCRIPT_ATTRIBUTE_NAME);
SCT_EQUALS     : '=' -> type(EQUALS), pushMode(VALUE_MODE);
SCT_WS         : [ \t\f\r\n]+ -> type(SCRIPT_TAG_WHITESPACE);
SCT_INVALID    : . -> type(SCRIPT_TAG_INVALID);

mode STYLE_TAG_MODE;
STT_SELF_CLOSE : '/>' -> type(STYLE_TAG_CLOSE), popMode;
STT_CLOSE      : '>' -> type(STYLE_TAG_CLOSE), mode(STYLE_MODE);
STT_NAME       : ATTR_NAME -> type(STYLE_ATTRIBUTE_NAME);
STT_EQUALS     : '=' -> type(EQUALS), pushMode(VALUE_MODE);
STT_WS         : [ \t\f\r\n]+ -> type(STYLE_TAG_WHITESPACE);
STT_INVALID    : . -> type(STYLE_TAG_INVALID);

// after '=': an unquoted value, or a quote that starts a quoted value
mode VALUE_MODE;
V_DOUBLE   : '"' -> type(QUOTE), mode(DOUBLE_QUOTED_MODE);
V_SINGLE   : '\'' -> type(QUOTE), mode(SINGLE_QUOTED_MODE);
V_UNQUOTED : ~[ \t\f\r\n"'=<>`]+ -> type(UNQUOTED_VALUE), popMode;
V_WS       : [ \t\f\r\n]+ -> type(VALUE_WHITESPACE);
V_MISSING  : '>' -> type(VALUE_INVALID), popMode, popMode;
V_INVALID  : . -> type(VALUE_INVALID), popMode;

mode DOUBLE_QUOTED_MODE;
DQ_CLOSE  : '"' -> type(QUOTE), popMode;
DQ_ENTITY : ENTITY_REF -> type(ENTITY);
DQ_TEXT   : (~["&]+ | '&') -> type(QUOTED_VALUE);

mode SINGLE_QUOTED_MODE;
SQ_CLOSE  : '\'' -> type(QUOTE), popMode;
SQ_ENTITY : ENTITY_REF -> type(ENTITY);
SQ_TEXT   : (~['&]+ | '&') -> type(QUOTED_VALUE);

mode STYLE_MODE;
STYLE_END  : '</' STYLE ~[>]* '>' -> type(RAW_END_TAG), popMode;
STYLE_BODY : ~[<]+ -> type(STYLE_CODE);
STYLE_LT   : '<' -> type(STYLE_TEXT);

mode SCRIPT_MODE;
SCRIPT_END      : '</' SCRIPT ~[>]* '>' -> type(RAW_END_TAG), popMode;
S_LINE_COMMENT  : '//' (~[\r\n<] | '<' ~[/\r\n])* -> type(SCRIPT_LINE_COMMENT);
S_BLOCK_COMMENT : '/*' .*? '*/' -> type(SCRIPT_BLOCK_COMMENT);
S_STRING
    : ( '"' (~["\\\r\n] | '\\' ('\r'? '\n' | .))* '"'
      | '\'' (~['\\\r\n] | '\\' ('\r'? '\n' | .))* '\''
      | '`' (~[`\\] | '\\' .)* '`'
      ) -> type(SCRIPT_STRING);
S_LITERAL
    : ( 'true' | 'false' | 'null' | 'undefined' | 'NaN' | 'Infinity'
      | '0' [xX] HEX+ | '0' [bB] [01]+ | '0' [oO] [0-7]+
      | [0-9]+ ('.' [0-9]*)? ([eE] [+-]? [0-9]+)? 'n'?
      | '.' [0-9]+ ([eE] [+-]? [0-9]+)?
      ) -> type(SCRIPT_LITERAL);
S_TYPE
    : ( 'Object' | 'Array' | 'String' | 'Number' | 'Boolean' | 'Symbol' | 'BigInt' | 'Function' | 'Promise'
      | 'Map' | 'Set' | 'Date' | 'RegExp' | 'Error' | 'JSON' | 'Math'
      ) -> type(SCRIPT_TYPE);
S_KEYWORD
    : ( 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'debugger' | 'default' | 'delete' | 'do'
      | 'else' | 'export' | 'extends' | 'finally' | 'for' | 'function' | 'if' | 'import' | 'in' | 'instanceof'
      | 'new' | 'return' | 'super' | 'switch' | 'this' | 'throw' | 'try' | 'typeof' | 'var' | 'void' | 'while'
      | 'with' | 'yield' | 'let' | 'static' | 'async' | 'await' | 'of'
      ) -> type(SCRIPT_KEYWORD);
S_IDENTIFIER    : [\p{L}_$] [\p{L}\p{Nd}_$]* -> type(SCRIPT_IDENTIFIER);
S_WHITESPACE    : [ \t\f\r\n]+ -> type(SCRIPT_WHITESPACE);
S_PUNCTUATION   : [(){}[\];,.<>+\-*%&|^!~?:=@/#] -> type(SCRIPT_PUNCTUATION);
S_INVALID       : . -> type(SCRIPT_INVALID);
