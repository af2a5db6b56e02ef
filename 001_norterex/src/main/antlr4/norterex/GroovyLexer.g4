// Groovy / Gradle: plain, triple-quoted, slashy and dollar-slashy strings, GStrings with $name / ${...}.
lexer grammar GroovyLexer;

tokens {
    STRING, GSTRING, LITERAL, INVALID_CHAR, IDENTIFIER, TYPE, KEYWORD, GSTRING_INVALID, ANNOTATION, WHITESPACE,
    LINE_COMMENT, BLOCK_COMMENT, SHEBANG, PUNCTUATION, GSTRING_INTERPOLATION, EMBED_WHITESPACE, EMBED_PUNCTUATION
}

@members {
    // the last token that is not whitespace or a comment: a '/' after an operand is a division, else a slashy string
    private int lastType;
    private String lastText = "";

    @Override
    public Token nextToken() {
        final Token token = super.nextToken();
        switch (token.getType()) {
            case WHITESPACE, EMBED_WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, SHEBANG -> {
            }
            default -> {
                lastType = token.getType();
                lastText = token.getText();
            }
        }
        return token;
    }

    private boolean slashyAllowed() {
        return switch (lastType) {
            case IDENTIFIER, LITERAL, STRING, GSTRING, TYPE, ANNOTATION -> false;
            case KEYWORD -> !lastText.equals("this") && !lastText.equals("super");
            case PUNCTUATION, EMBED_PUNCTUATION, GSTRING_INTERPOLATION -> !lastText.equals(")") && !lastText.equals("]") && !lastText.equals("}");
            default -> true;
        };
    }
}

SHEBANG_LINE  : '#!' ~[\r\n]* -> type(SHEBANG);
LINE_CMT      : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT     : '/*' .*? '*/' -> type(BLOCK_COMMENT);
SLASHY        : '/' {slashyAllowed()}? SLASHY_REST -> type(STRING);
STR           : STRING_BODY -> type(STRING);
TRIPLE_GSTR   : '"""' -> type(GSTRING), pushMode(TRIPLE_GSTRING_MODE);
GSTR          : '"' -> type(GSTRING), pushMode(GSTRING_MODE);
LIT           : LITERALS -> type(LITERAL);
TYP           : TYPES -> type(TYPE);
KW            : KEYWORDS -> type(KEYWORD);
ANNO          : '@' ID ('.' ID)* -> type(ANNOTATION);
IDENT         : ID -> type(IDENTIFIER);
PUNCT         : PUNCT_CHAR -> type(PUNCTUATION);
WS            : WS_CHARS -> type(WHITESPACE);
ERROR_CHAR    : . -> type(INVALID_CHAR);

fragment STRING_BODY
    : '\'\'\'' (~[\\'] | ESCAPE | '\'' ~'\'' | '\'\'' ~'\'')* '\'\'\''
    | '\'' (~['\\\r\n] | ESCAPE)* '\''
    | '$/' .*? '/$'
    ;
fragment SLASHY_REST : (~[*/\\\r\n] | '\\' ~[\r\n]) (~[/\\\r\n] | '\\' ~[\r\n])* '/';
fragment ESCAPE      : '\\' (NEWLINE | .);

fragment LITERALS
    : 'true' | 'false' | 'null'
    | '0' [xX] HEX_DIGITS [lLiIgG]?
    | '0' [bB] [01] ([01_]* [01])? [lLiIgG]?
    | DIGITS [lLiIgGdDfF]?
    | DIGITS '.' DIGITS EXPONENT? [gGdDfF]?
    | DIGITS EXPONENT [gGdDfF]?
    ;
fragment DIGITS     : [0-9] ([0-9_]* [0-9])?;
fragment HEX_DIGITS : [0-9a-fA-F] ([0-9a-fA-F_]* [0-9a-fA-F])?;
fragment EXPONENT   : [eE] [+-]? DIGITS;

fragment TYPES : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void';

fragment KEYWORDS
    : 'abstract' | 'as' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'def'
    | 'default' | 'do' | 'else' | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if'
    | 'implements' | 'import' | 'in' | 'instanceof' | 'interface' | 'native' | 'new' | 'package' | 'private'
    | 'protected' | 'public' | 'return' | 'static' | 'strictfp' | 'super' | 'switch' | 'synchronized' | 'this'
    | 'threadsafe' | 'throw' | 'throws' | 'trait' | 'transient' | 'try' | 'var' | 'while' | 'record' | 'yield'
    ;

fragment ID         : [\p{L}_$] [\p{L}\p{Nd}_$]*;
fragment PUNCT_CHAR : [(){}[\];,.<>+\-*%&|^!~?:=@/];
fragment WS_CHARS   : [ \t\f\r\n]+ | '\\' NEWLINE;
fragment NEWLINE    : '\r'? '\n' | '\r';
fragment REFERENCE  : '$' ID ('.' ID)*;

mode GSTRING_MODE;
G_CLOSE     : '"' -> type(GSTRING), popMode;
G_EMBED     : '${' -> type(GSTRING_INTERPOLATION), pushMode(EMBED_MODE);
G_REF       : REFERENCE -> type(GSTRING_INTERPOLATION);
G_TEXT      : (~["\\$\r\n]+ | ESCAPE | '$' | '\\') -> type(GSTRING);
G_NEWLINE   : NEWLINE -> type(GSTRING_INVALID), popMode;

mode TRIPLE_GSTRING_MODE;
TG_CLOSE    : '"""' -> type(GSTRING), popMode;
TG_EMBED    : '${' -> type(GSTRING_INTERPOLATION), pushMode(EMBED_MODE);
TG_REF      : REFERENCE -> type(GSTRING_INTERPOLATION);
TG_TEXT     : (~["\\$]+ | ESCAPE | '$' | '"' | '""' | '\\') -> type(GSTRING);

// the expression inside ${ ... }: a nested '{' pushes this mode again, its '}' is punctuation
mode EMBED_MODE;
E_RBRACE      : '}' { setType(_modeStack.peek() == EMBED_MODE ? EMBED_PUNCTUATION : GSTRING_INTERPOLATION); popMode(); };
E_LBRACE      : '{' -> type(EMBED_PUNCTUATION), pushMode(EMBED_MODE);
E_LINE_CMT    : '//' ~[\r\n]* -> type(LINE_COMMENT);
E_BLOCK_CMT   : '/*' .*? '*/' -> type(BLOCK_COMMENT);
E_SLASHY      : '/' {slashyAllowed()}? SLASHY_REST -> type(STRING);
E_STRING      : STRING_BODY -> type(STRING);
E_TRIPLE_GSTR : '"""' -> type(GSTRING), pushMode(TRIPLE_GSTRING_MODE);
E_GSTR        : '"' -> type(GSTRING), pushMode(GSTRING_MODE);
E_LITERAL     : LITERALS -> type(LITERAL);
E_TYPE        : TYPES -> type(TYPE);
E_KEYWORD     : KEYWORDS -> type(KEYWORD);
E_ANNOTATION  : '@' ID ('.' ID)* -> type(ANNOTATION);
E_IDENTIFIER  : ID -> type(IDENTIFIER);
E_PUNCTUATION : PUNCT_CHAR -> type(EMBED_PUNCTUATION);
E_WHITESPACE  : WS_CHARS -> type(EMBED_WHITESPACE);
E_ERROR       : . -> type(INVALID_CHAR);
