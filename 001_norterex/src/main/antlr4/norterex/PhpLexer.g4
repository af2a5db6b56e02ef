lexer grammar PhpLexer;

options { caseInsensitive = true; }

// Token numbers are fixed by PhpSyntax.getTokenStyle.
tokens {
    DECLARATION, HTML_COMMENT, PHP_START, TAG_OPEN, HTML_TEXT, HTML_WS, ESCAPE, TAG_SLASH, TAG_NAME, TAG_WS,
    TAG_CLOSE, TAG_PHP_START, ATTR_NAME, ATTR_EQUALS, ATTR_WS, PUNCTUATION, ATTR_QUOTE, ATTR_VALUE, ERROR, RAW_END,
    RAW_TEXT, PHP_END, LINE_COMMENT, BLOCK_COMMENT, STRING, LITERAL, KEYWORD, IDENTIFIER, PHP_WS
}

@members {
    private boolean endTag;
    // the open tag is <script> or <style>, whose body is raw text
    private boolean rawTag;
    // an unquoted attribute value may follow
    private boolean afterEquals;
    private String heredocLabel;
    // brace depth per nesting level of {$ interpolation } inside strings
    private final java.util.ArrayDeque<Integer> depths = new java.util.ArrayDeque<>();
    private int depth;

    private void enterCode() {
        depths.push(depth);
        depth = 0;
        pushMode(PHP);
    }

    private void closeBrace() {
        if (depth == 0 && !depths.isEmpty()) {
            depth = depths.pop();
            popMode();
        }
        else if (depth > 0) {
            depth--;
        }
    }

    private void startHeredoc() {
        final String label = getText().substring(3).strip();
        heredocLabel = label.replace("\"", "").replace("'", "");
        pushMode(label.startsWith("'") ? NOWDOC : HEREDOC);
    }

    private boolean atHeredocLabel() {
        if (getCharPositionInLine() != 0 || heredocLabel == null) {
            return false;
        }
        int i = 1;
        while (_input.LA(i) == ' ' || _input.LA(i) == '\t') {
            i++;
        }
        for (int k = 0; k < heredocLabel.length(); k++, i++) {
            if (_input.LA(i) != heredocLabel.charAt(k)) {
                return false;
            }
        }
        final int next = _input.LA(i);
        return next == EOF || !(Character.isLetterOrDigit(next) || next == '_' || next >= 0x80);
    }
}

// ---------------------------------------------------------------- HTML content
DOCTYPE : '<!' ~[->] ~[>]* '>' -> type(DECLARATION);
COMMENT_HTML : '<!--' .*? '-->' -> type(HTML_COMMENT);
OPEN_PHP : ( '<?php' | '<?=' | '<?' ) -> type(PHP_START), pushMode(PHP);
OPEN_TAG : '<' {Character.isLetter(_input.LA(1)) || _input.LA(1) == '/'}? {endTag = false;} -> type(TAG_OPEN), pushMode(TAG);
ENTITY : ENTITY_REF -> type(ESCAPE);
TEXT : ( ~[<&\r\n \t]+ | [<&] ) -> type(HTML_TEXT);
WHITESPACE : [ \t\r\n]+ -> type(HTML_WS);

// ---------------------------------------------------------------- <name or </name
mode TAG;

T_SLASH : '/' {endTag = true;} -> type(TAG_SLASH);
T_NAME : TAG_NAME_CHARS {rawTag = !endTag && (getText().equalsIgnoreCase("script") || getText().equalsIgnoreCase("style"));} -> type(TAG_NAME), mode(ATTRS);
T_ERROR : . -> type(ERROR), popMode;

// ---------------------------------------------------------------- attributes
mode ATTRS;

A_CLOSE : '>' {if (rawTag) { rawTag = false; mode(RAW); } else { popMode(); }} -> type(TAG_CLOSE);
A_SELF_CLOSE : '/>' {rawTag = false;} -> type(TAG_CLOSE), popMode;
A_PHP : ( '<?php' | '<?=' | '<?' ) -> type(TAG_PHP_START), pushMode(PHP);
A_UNQUOTED : ~[ \t\r\n"'=<>`] {afterEquals}? ~[ \t\r\n"'=<>`]* {afterEquals = false;} -> type(ATTR_VALUE);
A_NAME : ~[ \t\r\n"'>/=<]+ -> type(ATTR_NAME);
A_EQUALS : '=' {afterEquals = true;} -> type(ATTR_EQUALS);
A_WS : [ \t\r\n]+ -> type(ATTR_WS);
A_DQ : '"' {afterEquals = false;} -> type(ATTR_QUOTE), pushMode(DQ_VALUE);
A_SQ : '\'' {afterEquals = false;} -> type(ATTR_QUOTE), pushMode(SQ_VALUE);
A_SLASH : '/' -> type(ATTR_WS);
A_ERROR : . -> type(ERROR);

mode DQ_VALUE;

DV_END : '"' -> type(ATTR_QUOTE), popMode;
DV_PHP : ( '<?php' | '<?=' | '<?' ) -> type(TAG_PHP_START), pushMode(PHP);
DV_ENTITY : ENTITY_REF -> type(ESCAPE);
DV_TEXT : ( ~["&<]+ | [&<] ) -> type(ATTR_VALUE);

mode SQ_VALUE;

SV_END : '\'' -> type(ATTR_QUOTE), popMode;
SV_PHP : ( '<?php' | '<?=' | '<?' ) -> type(TAG_PHP_START), pushMode(PHP);
SV_ENTITY : ENTITY_REF -> type(ESCAPE);
SV_TEXT : ( ~['&<]+ | [&<] ) -> type(ATTR_VALUE);

// ---------------------------------------------------------------- <script> / <style> body
mode RAW;

R_END : '</' ( 'script' | 'style' ) [ \t\r\n]* '>' -> type(RAW_END), popMode;
R_PHP : ( '<?php' | '<?=' | '<?' ) -> type(PHP_START), pushMode(PHP);
R_TEXT : ( ~[<]+ | '<' ) -> type(RAW_TEXT);

// ---------------------------------------------------------------- PHP code
mode PHP;

P_END : '?>' -> type(PHP_END), popMode;
P_LINE_COMMENT : ( '//' | '#' ~[[\r\n?] | '#' ) ( ~[\r\n?] | '?' {_input.LA(1) != '>'}? )* -> type(LINE_COMMENT);
P_BLOCK_COMMENT : '/*' .*? '*/' -> type(BLOCK_COMMENT);
P_WS : [ \t\r\n]+ -> type(PHP_WS);

P_SQ : '\'' -> type(STRING), pushMode(SQ_STRING);
P_DQ : '"' -> type(STRING), pushMode(DQ_STRING);
P_HEREDOC : '<<<' [ \t]* ( NAME | '"' NAME '"' | '\'' NAME '\'' ) ( '\r'? '\n' | '\r' ) {startHeredoc();} -> type(STRING);
P_BACKTICK : '`' ( '\\' . | ~[`\\] )* '`' -> type(STRING);

P_NUMBER
    : ( '0x' [0-9a-f] ( '_'? [0-9a-f] )* | '0b' [01] ( '_'? [01] )* | '0o' [0-7] ( '_'? [0-7] )*
      | DIGITS ( '.' DIGITS? )? EXPONENT? | '.' DIGITS EXPONENT?
      ) -> type(LITERAL)
    ;
P_CONSTANT : ( 'true' | 'false' | 'null' ) -> type(LITERAL);

P_KEYWORD
    : ( 'abstract' | 'and' | 'array' | 'as' | 'bool' | 'break' | 'callable' | 'case' | 'catch' | 'class'
      | 'clone' | 'const' | 'continue' | 'declare' | 'default' | 'die' | 'do' | 'echo' | 'else' | 'elseif'
      | 'empty' | 'enddeclare' | 'endfor' | 'endforeach' | 'endif' | 'endswitch' | 'endwhile' | 'enum'
      | 'eval' | 'exit' | 'extends' | 'final' | 'finally' | 'float' | 'fn' | 'for' | 'foreach'
      | 'function' | 'global' | 'goto' | 'if' | 'implements' | 'include' | 'include_once' | 'instanceof'
      | 'insteadof' | 'int' | 'interface' | 'isset' | 'iterable' | 'list' | 'match' | 'mixed' | 'namespace'
      | 'never' | 'new' | 'object' | 'or' | 'parent' | 'print' | 'private' | 'protected' | 'public'
      | 'readonly' | 'require' | 'require_once' | 'return' | 'self' | 'static' | 'string' | 'switch'
      | 'throw' | 'trait' | 'try' | 'unset' | 'use' | 'var' | 'void' | 'while' | 'xor' | 'yield'
      ) -> type(KEYWORD)
    ;

P_VARIABLE : '$' NAME -> type(IDENTIFIER);
P_NAME : NAME -> type(IDENTIFIER);

P_OPEN_BRACE : '{' {depth++;} -> type(PUNCTUATION);
P_CLOSE_BRACE : '}' {closeBrace();} -> type(PUNCTUATION);
P_OPERATOR
    : ( '<=>' | '**=' | '...' | '<<=' | '>>=' | '===' | '!==' | '??=' | '?->' | '->' | '=>' | '::' | '++' | '--'
      | '**' | '??' | '<<' | '>>' | '<=' | '>=' | '==' | '!=' | '<>' | '&&' | '||' | '#['
      | [-+*/%.&|^] '=' | [-+*/%=<>!~&|^?:;,.@$\\()[\]]
      ) -> type(PUNCTUATION)
    ;
P_ERROR : . -> type(ERROR);

// ---------------------------------------------------------------- 'single quoted'
mode SQ_STRING;

SQ_END : '\'' -> type(STRING), popMode;
SQ_ESCAPE : '\\' [\\'] -> type(ESCAPE);
SQ_TEXT : ( ~['\\]+ | '\\' ) -> type(STRING);

// ---------------------------------------------------------------- "double quoted"
mode DQ_STRING;

DQ_END : '"' -> type(STRING), popMode;
DQ_ESCAPE : DQ_ESC -> type(ESCAPE);
DQ_VARIABLE : INTERPOLATED_VAR -> type(IDENTIFIER);
DQ_CODE : ( '{' {_input.LA(1) == '$'}? | '${' ) {enterCode();} -> type(PUNCTUATION);
DQ_TEXT : ( ~["\\${]+ | [\\${] ) -> type(STRING);

// ---------------------------------------------------------------- <<<LABEL heredoc
mode HEREDOC;

HD_END : {atHeredocLabel()}? [ \t]* NAME {heredocLabel = null;} -> type(STRING), popMode;
HD_ESCAPE : DQ_ESC -> type(ESCAPE);
HD_VARIABLE : INTERPOLATED_VAR -> type(IDENTIFIER);
HD_CODE : ( '{' {_input.LA(1) == '$'}? | '${' ) {enterCode();} -> type(PUNCTUATION);
HD_TEXT : {!atHeredocLabel()}? ( ~[\r\n\\${]+ ( '\r'? '\n' | '\r' )? | ( '\r'? '\n' | '\r' ) | [\\${] ) -> type(STRING);

// ---------------------------------------------------------------- <<<'LABEL' nowdoc
mode NOWDOC;

ND_END : {atHeredocLabel()}? [ \t]* NAME {heredocLabel = null;} -> type(STRING), popMode;
ND_TEXT : {!atHeredocLabel()}? ( ~[\r\n]+ ( '\r'? '\n' | '\r' )? | '\r'? '\n' | '\r' ) -> type(STRING);

// ---------------------------------------------------------------- fragments
fragment NAME : [a-z_\u0080-\uFFFF] [a-z0-9_\u0080-\uFFFF]* ;
fragment TAG_NAME_CHARS : [a-z] ~[ \t\r\n/>]* ;
fragment ENTITY_REF : '&' [a-z] [a-z0-9]* ';' | '&#' [0-9]+ ';' | '&#x' [0-9a-f]+ ';' ;
fragment DIGITS : [0-9] ( '_'? [0-9] )* ;
fragment EXPONENT : 'e' [+-]? DIGITS ;
fragment DQ_ESC : '\\' ( [nrtvef\\$"] | [0-7] [0-7]? [0-7]? | 'x' [0-9a-f] [0-9a-f]? | 'u{' [0-9a-f]+ '}' ) ;
fragment INTERPOLATED_VAR : '$' NAME ( '->' NAME | '[' ~[\]"\r\n]* ']' )? ;
