// Perl: shebang, comments, POD, __END__ data, quoted strings, q/qq/qw/qx and m/qr/s/tr/y quote-likes, here-documents,
// /regex/ (after an operator), variables with sigils, numbers and v-strings.
lexer grammar PerlLexer;

tokens {
    SHEBANG, LINE_COMMENT, POD, STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WHITESPACE, INVALID_CHAR
}

@members {
    // the last token that is not whitespace or a comment: a '/' after an operand is a division, else a regex
    private int lastType;
    private String lastText = "";
    // terminator of a pending here-document that starts on the next line; '~' form allows an indented terminator
    private String heredocTag;
    private boolean heredocIndented;

    @Override
    public Token nextToken() {
        final Token token = super.nextToken();
        switch (token.getType()) {
            case WHITESPACE, LINE_COMMENT, POD, SHEBANG -> {
            }
            default -> {
                lastType = token.getType();
                lastText = token.getText();
            }
        }
        return token;
    }

    private boolean regexAllowed() {
        return switch (lastType) {
            case IDENTIFIER, LITERAL, STRING -> false;
            case PUNCTUATION -> !lastText.equals(")") && !lastText.equals("]") && !lastText.equals("}");
            default -> true;
        };
    }

    // a quote-like operator is not a method name (->s) nor a hash key ({s})
    private boolean quoteLikeAllowed() {
        final int prev = charBefore(1);
        return !(prev == '>' && charBefore(2) == '-') && !Character.isLetterOrDigit(prev) && prev != '_';
    }

    // the n-th character before the start of the current token
    private int charBefore(int n) {
        return _input.LA(_tokenStartCharIndex - _input.index() - n);
    }

    private void startHeredoc() {
        String tag = getText().substring(2);
        heredocIndented = tag.startsWith("~");
        if (heredocIndented) {
            tag = tag.substring(1);
        }
        if (tag.startsWith("\"") || tag.startsWith("'")) {
            tag = tag.substring(1, tag.length() - 1);
        }
        heredocTag = tag;
    }

    private void newline() {
        if (heredocTag != null) {
            pushMode(HEREDOC_MODE);
        }
    }

    private void heredocLine() {
        String line = getText().replaceAll("[\r\n]+$", "");
        if (heredocIndented) {
            line = line.strip();
        }
        if (line.equals(heredocTag)) {
            heredocTag = null;
            popMode();
        }
    }
}

SHEBANG_LINE : '#!' {_tokenStartCharIndex == 0}? ~[\r\n]* -> type(SHEBANG);
COMMENT      : '#' ~[\r\n]* -> type(LINE_COMMENT);
POD_BLOCK    : '=' {_tokenStartCharPositionInLine == 0}? [a-zA-Z] .*? (NEWLINE '=cut' ~[\r\n]* | EOF) -> type(POD);
DATA_SECTION : ('__END__' | '__DATA__') {_tokenStartCharPositionInLine == 0}? .*? EOF -> type(POD);

HEREDOC      : '<<' '~'? ('"' ~["\r\n]+ '"' | '\'' ~['\r\n]+ '\'' | ID) { startHeredoc(); } -> type(STRING);
STR
    : ( '"' (~["\\] | '\\' .)* '"'
      | '\'' (~['\\] | '\\' .)* '\''
      | '`' (~[`\\] | '\\' .)* '`'
      ) -> type(STRING);
QUOTE_LIKE   : ('qq' | 'qw' | 'qx' | 'q') {quoteLikeAllowed()}? DELIMITED -> type(STRING);
MATCH        : ('qr' | 'm') {quoteLikeAllowed()}? DELIMITED [a-z]* -> type(STRING);
SUBSTITUTE   : ('s' | 'tr' | 'y') {quoteLikeAllowed()}? (DELIMITED_TWICE | BRACKETED [ \t\r\n]* DELIMITED) [a-z]* -> type(STRING);
REGEX        : '/' {regexAllowed()}? (~[/\\\r\n] | '\\' .)+ '/' [a-z]* -> type(STRING);

LIT
    : ( '__PACKAGE__' | '__FILE__' | '__LINE__' | '__SUB__'
      | '0' [xX] [0-9a-fA-F_]+
      | '0' [bB] [01_]+
      | 'v' [0-9]+ ('.' [0-9]+)+
      | [0-9] [0-9_]* ('.' [0-9_]+)? ([eE] [+-]? [0-9]+)?
      | '.' [0-9] [0-9_]* ([eE] [+-]? [0-9]+)?
      ) -> type(LITERAL);
KW
    : ( 'my' | 'our' | 'local' | 'state' | 'sub' | 'if' | 'elsif' | 'else' | 'unless' | 'while' | 'until' | 'for'
      | 'foreach' | 'do' | 'last' | 'next' | 'redo' | 'return' | 'use' | 'no' | 'package' | 'require' | 'BEGIN'
      | 'END' | 'and' | 'or' | 'not' | 'xor' | 'eq' | 'ne' | 'lt' | 'gt' | 'le' | 'ge' | 'cmp' | 'print'
      | 'printf' | 'say' | 'die' | 'warn' | 'eval' | 'defined' | 'undef' | 'ref' | 'bless' | 'exists' | 'delete'
      | 'scalar' | 'wantarray' | 'shift' | 'unshift' | 'push' | 'pop' | 'keys' | 'values' | 'each' | 'map'
      | 'grep' | 'sort' | 'join' | 'split' | 'open' | 'close' | 'chomp'
      ) -> type(KEYWORD);
VARIABLE
    : ( [$@%] '#'? ('::'? ID ('::' ID)* | '{' ID '}')
      | '$' ([0-9]+ | [_&`'"+!@/\\,;.0<>[\]$^:?|~=%-] | '^' [A-Z])
      | '@' [_\-+]
      | '%' [+\-!]
      | '&' ID ('::' ID)*
      ) -> type(IDENTIFIER);
BAREWORD     : ID ('::' ID)* -> type(IDENTIFIER);
PUNCT        : ('//=' | '//' | '/=' | [+\-*/%&|^~!<>=?:;,.()[\]{}\\@$]) -> type(PUNCTUATION);
NL           : NEWLINE { newline(); } -> type(WHITESPACE);
WS           : [ \t\f]+ -> type(WHITESPACE);
ERROR_CHAR   : . -> type(INVALID_CHAR);

fragment ID      : [\p{L}_] [\p{L}\p{Nd}_]*;
fragment NEWLINE : '\r'? '\n' | '\r';
fragment ESC     : '\\' .;
fragment BRACKETED
    : '(' (~[()\\] | ESC | '(' (~[()\\] | ESC)* ')')* ')'
    | '{' (~[{}\\] | ESC | '{' (~[{}\\] | ESC)* '}')* '}'
    | '[' (~[[\]\\] | ESC | '[' (~[[\]\\] | ESC)* ']')* ']'
    | '<' (~[<>\\] | ESC)* '>'
    ;
fragment DELIMITED
    : BRACKETED
    | '/' (~[/\\] | ESC)* '/'
    | '|' (~[|\\] | ESC)* '|'
    | '!' (~[!\\] | ESC)* '!'
    | '#' (~[#\\] | ESC)* '#'
    | '~' (~[~\\] | ESC)* '~'
    | '"' (~["\\] | ESC)* '"'
    | '\'' (~['\\] | ESC)* '\''
    | ',' (~[,\\] | ESC)* ','
    | ':' (~[:\\] | ESC)* ':'
    | ';' (~[;\\] | ESC)* ';'
    | '%' (~[%\\] | ESC)* '%'
    | '^' (~[^\\] | ESC)* '^'
    | '+' (~[+\\] | ESC)* '+'
    | '@' (~[@\\] | ESC)* '@'
    | '.' (~[.\\] | ESC)* '.'
    | '?' (~[?\\] | ESC)* '?'
    | '*' (~[*\\] | ESC)* '*'
    | '&' (~[&\\] | ESC)* '&'
    ;
// the same delimiter separates pattern and replacement: s/a/b/, tr|a|b|
fragment DELIMITED_TWICE
    : '/' (~[/\\] | ESC)* '/' (~[/\\] | ESC)* '/'
    | '|' (~[|\\] | ESC)* '|' (~[|\\] | ESC)* '|'
    | '!' (~[!\\] | ESC)* '!' (~[!\\] | ESC)* '!'
    | '#' (~[#\\] | ESC)* '#' (~[#\\] | ESC)* '#'
    | '~' (~[~\\] | ESC)* '~' (~[~\\] | ESC)* '~'
    | '"' (~["\\] | ESC)* '"' (~["\\] | ESC)* '"'
    | '\'' (~['\\] | ESC)* '\'' (~['\\] | ESC)* '\''
    | ',' (~[,\\] | ESC)* ',' (~[,\\] | ESC)* ','
    | ':' (~[:\\] | ESC)* ':' (~[:\\] | ESC)* ':'
    | ';' (~[;\\] | ESC)* ';' (~[;\\] | ESC)* ';'
    | '%' (~[%\\] | ESC)* '%' (~[%\\] | ESC)* '%'
    | '^' (~[^\\] | ESC)* '^' (~[^\\] | ESC)* '^'
    | '+' (~[+\\] | ESC)* '+' (~[+\\] | ESC)* '+'
    | '@' (~[@\\] | ESC)* '@' (~[@\\] | ESC)* '@'
    | '.' (~[.\\] | ESC)* '.' (~[.\\] | ESC)* '.'
    | '?' (~[?\\] | ESC)* '?' (~[?\\] | ESC)* '?'
    | '*' (~[*\\] | ESC)* '*' (~[*\\] | ESC)* '*'
    | '&' (~[&\\] | ESC)* '&' (~[&\\] | ESC)* '&'
    ;

mode HEREDOC_MODE;
HEREDOC_LINE : (~[\r\n]+ NEWLINE? | NEWLINE) { heredocLine(); } -> type(STRING);
