lexer grammar RubyLexer;

// Token numbers are fixed by RubySyntax.getTokenStyle.
tokens {
    INTERPOLATION, STRING, LITERAL, KEYWORD, IDENTIFIER, WS, COMMENT, DOC_COMMENT, PUNCTUATION
}

@members {
    // brace depth per nesting level of #{ interpolation }
    private final java.util.ArrayDeque<Integer> depths = new java.util.ArrayDeque<>();
    private int depth;
    // here-document terminators announced on the current line
    private final java.util.ArrayDeque<String> heredocs = new java.util.ArrayDeque<>();
    // the previous significant token ends an operand (so '/' and '%' are operators)
    private boolean afterValue;
    private boolean afterIdentifier;

    @Override
    public Token nextToken() {
        final Token token = super.nextToken();
        final int type = token.getType();
        if (type != WS && type != COMMENT && type != DOC_COMMENT) {
            final String text = token.getText();
            afterIdentifier = type == IDENTIFIER;
            afterValue = type == IDENTIFIER || type == LITERAL || type == STRING
                || (type == KEYWORD && (text.equals("end") || text.equals("self")))
                || text.equals(")") || text.equals("]") || (text.equals("}") && type == PUNCTUATION);
        }
        return token;
    }

    // an identifier followed by a space and a non-space: "puts /x/" or "p %w[a]" start a literal
    private boolean literalMayStart() {
        if (!afterValue) {
            return true;
        }
        if (!afterIdentifier) {
            return false;
        }
        final int before = _input.LA(-1);
        final int after = _input.LA(2);
        return (before == ' ' || before == '\t') && after != ' ' && after != '=';
    }

    private void enterCode() {
        depths.push(depth);
        depth = 0;
        pushMode(DEFAULT_MODE);
    }

    private void closeBrace() {
        if (depth == 0 && !depths.isEmpty()) {
            depth = depths.pop();
            popMode();
            setType(INTERPOLATION);
        }
        else if (depth > 0) {
            depth--;
        }
    }

    private void consumeChar() {
        getInterpreter().consume(_input);
    }

    // the rest of a %w[...] style literal after its opening delimiter
    private void scanDelimited() {
        final int open = _input.LA(-1);
        final int close = open == '(' ? ')' : open == '[' ? ']' : open == '{' ? '}' : open == '<' ? '>' : open;
        int nesting = 0;
        while (_input.LA(1) != EOF) {
            final int c = _input.LA(1);
            consumeChar();
            if (c == '\\' && _input.LA(1) != EOF) {
                consumeChar();
            }
            else if (c == close && nesting == 0) {
                break;
            }
            else if (c == close) {
                nesting--;
            }
            else if (c == open && close != open) {
                nesting++;
            }
        }
    }

    // the rest of a /regex/ after its opening slash, including the flags
    private void scanRegex() {
        boolean inClass = false;
        while (_input.LA(1) != EOF && _input.LA(1) != '\n') {
            final int c = _input.LA(1);
            consumeChar();
            if (c == '\\' && _input.LA(1) != EOF) {
                consumeChar();
            }
            else if (c == '[') {
                inClass = true;
            }
            else if (c == ']') {
                inClass = false;
            }
            else if (c == '/' && !inClass) {
                break;
            }
        }
        while ("imxounse".indexOf(_input.LA(1)) >= 0 && _input.LA(1) != EOF) {
            consumeChar();
        }
    }

    private void announceHeredoc() {
        heredocs.add(getText().substring(2).replaceAll("^[~-]", "").replace("'", "").replace("\"", "").replace("`", ""));
    }

    private boolean atHeredocEnd() {
        if (getCharPositionInLine() != 0 || heredocs.isEmpty()) {
            return false;
        }
        final String label = heredocs.peek();
        int i = 1;
        while (_input.LA(i) == ' ' || _input.LA(i) == '\t') {
            i++;
        }
        for (int k = 0; k < label.length(); k++, i++) {
            if (_input.LA(i) != label.charAt(k)) {
                return false;
            }
        }
        return _input.LA(i) == '\n' || _input.LA(i) == '\r' || _input.LA(i) == EOF;
    }
}

// ---------------------------------------------------------------- code
EMBEDDED_DOC : '=' {getCharPositionInLine() == 1}? 'begin' ( [ \t] ~[\r\n]* )? .*? ( '\n=end' ~[\r\n]* | EOF ) -> type(DOC_COMMENT);
DATA_SECTION : '_' {getCharPositionInLine() == 1}? '_END__' ( '\r'? '\n' .*? )? EOF -> type(DOC_COMMENT);
LINE_COMMENT : '#' ~[\r\n]* -> type(COMMENT);

SPACES : ( [ \t\f]+ | '\\' '\r'? '\n' ) -> type(WS);
LINE_END : ( '\r'? '\n' | '\r' ) {if (!heredocs.isEmpty()) pushMode(HEREDOC);} -> type(WS);

SQ_STRING : '\'' ( '\\' . | ~['\\] )* '\'' -> type(STRING);
DQ_OPEN : '"' -> type(STRING), pushMode(DQ);
BACKTICK_OPEN : '`' -> type(STRING), pushMode(BACKTICK);
PERCENT_LITERAL : '%' [qQwWiIrsx]? [([{<|!/^] {literalMayStart()}? {scanDelimited();} -> type(STRING);
REGEX : '/' {literalMayStart()}? {scanRegex();} -> type(STRING);
HEREDOC_START
    : '<<' ( [~-] ( NAME | '\'' ~['\r\n]+ '\'' | '"' ~["\r\n]+ '"' ) | [A-Z_] [A-Z0-9_]* {!afterValue}? ) {announceHeredoc();} -> type(STRING)
    ;

NUMBER
    : ( '0' [xX] [0-9a-fA-F] ( '_'? [0-9a-fA-F] )* | '0' [bB] [01] ( '_'? [01] )* | '0' [oO]? [0-7] ( '_'? [0-7] )*
      | DIGITS ( '.' DIGITS )? ( [eE] [+-]? DIGITS )?
      ) 'r'? 'i'? -> type(LITERAL)
    ;
SYMBOL : ':' ( NAME [?!=]? | '"' ( '\\' . | ~["\\] )* '"' | '\'' ( '\\' . | ~['\\] )* '\'' | '[]=' | '[]' | '<=>' | '==' | '<<' | [+\-*/%<>!~] ) -> type(LITERAL);
HASH_KEY : NAME [?!]? ':' {_input.LA(1) != ':'}? -> type(LITERAL);
CONSTANT : ( 'true' | 'false' | 'nil' | '__FILE__' | '__LINE__' | '__dir__' | '__method__' ) -> type(LITERAL);

KEYWORDS
    : ( 'BEGIN' | 'END' | 'alias' | 'and' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'defined?' | 'do'
      | 'else' | 'elsif' | 'end' | 'ensure' | 'for' | 'if' | 'in' | 'module' | 'next' | 'not' | 'or' | 'redo'
      | 'rescue' | 'retry' | 'return' | 'self' | 'super' | 'then' | 'undef' | 'unless' | 'until' | 'when'
      | 'while' | 'yield' | 'require' | 'require_relative' | 'include' | 'extend' | 'attr_reader'
      | 'attr_writer' | 'attr_accessor' | 'private' | 'protected' | 'public' | 'raise' | 'loop' | 'lambda'
      | 'proc'
      ) -> type(KEYWORD)
    ;

NAMES : ( '@@' | '@' | '$' )? NAME [?!]? -> type(IDENTIFIER);
GLOBAL_SPECIAL : '$' ( [0-9]+ | [!@&`'+~=/\\,;.<>_*$?:"] | '-' [a-zA-Z] ) -> type(IDENTIFIER);

OPEN_BRACE : '{' {depth++;} -> type(PUNCTUATION);
CLOSE_BRACE : '}' {setType(PUNCTUATION); closeBrace();};
OPERATORS
    : ( '**=' | '<=>' | '===' | '...' | '<<=' | '>>=' | '&&=' | '||=' | '&.' | '**' | '==' | '!=' | '>=' | '<='
      | '&&' | '||' | '<<' | '>>' | '=~' | '!~' | '..' | '::' | '->' | '=>' | [-+*/%&|^] '='
      | [-+*/%=<>!~&|^?:;,.()[\]]
      ) -> type(PUNCTUATION)
    ;
INVALID : . ;

// ---------------------------------------------------------------- "string" with #{ interpolation }
mode DQ;

D_END : '"' -> type(STRING), popMode;
D_INTERPOLATION : '#{' {enterCode();} -> type(INTERPOLATION);
D_TEXT : ( ~["\\#]+ | '\\' . | '#' ) -> type(STRING);

mode BACKTICK;

B_END : '`' -> type(STRING), popMode;
B_INTERPOLATION : '#{' {enterCode();} -> type(INTERPOLATION);
B_TEXT : ( ~[`\\#]+ | '\\' . | '#' ) -> type(STRING);

// ---------------------------------------------------------------- here-document body
mode HEREDOC;

H_END : {atHeredocEnd()}? ~[\r\n]+ {heredocs.poll(); if (heredocs.isEmpty()) popMode();} -> type(STRING);
H_LINE : {!atHeredocEnd()}? ( ~[\r\n]+ ( '\r'? '\n' | '\r' )? | '\r'? '\n' | '\r' ) -> type(STRING);

// ---------------------------------------------------------------- fragments
fragment NAME : [a-zA-Z_\u0080-\uFFFF] [a-zA-Z0-9_\u0080-\uFFFF]* ;
fragment DIGITS : [0-9] ( '_'? [0-9] )* ;
