// Lexer for BASIC dialects (Visual Basic, VBScript, Commodore BASIC): token types as BasicLanguage.getTokenStyle expects them.
lexer grammar BasicLexer;

options { caseInsensitive = true; }

tokens {
    STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS, COMMENT,
    INVALID
}

// REM must be a word of its own: "remark" is an identifier (longest match)
COMMENT_ : ( '\'' ~[\r\n]* | 'rem' ( [ \t:] ~[\r\n]* )? ) -> type(COMMENT);

STRING_ : '"' ( '""' | ~["\r\n] )* '"' -> type(STRING);

LITERAL_ : ( ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( 'e' [+-]? [0-9]+ )? [%&!#@]?
           | '&h' [0-9a-f]+ '&'? | '&o' [0-7]+ '&'? | '&b' [01]+ '&'?
           | 'true' | 'false' | 'nothing' | 'null' | 'empty'
           ) -> type(LITERAL);

KEYWORD_ : ( 'and' | 'andalso' | 'as' | 'boolean' | 'byref' | 'byte' | 'byval' | 'call' | 'case' | 'class' | 'const'
           | 'currency' | 'data' | 'date' | 'declare' | 'def' | 'dim' | 'do' | 'double' | 'each' | 'else' | 'elseif'
           | 'end' | 'enum' | 'eqv' | 'erase' | 'error' | 'event' | 'exit' | 'explicit' | 'fn' | 'for' | 'friend'
           | 'function' | 'get' | 'gosub' | 'goto' | 'handles' | 'if' | 'imp' | 'implements' | 'imports' | 'in'
           | 'inherits' | 'input' | 'integer' | 'is' | 'let' | 'lib' | 'like' | 'list' | 'load' | 'long' | 'loop'
           | 'me' | 'mod' | 'module' | 'namespace' | 'new' | 'next' | 'not' | 'object' | 'of' | 'on' | 'option'
           | 'optional' | 'or' | 'orelse' | 'paramarray' | 'peek' | 'poke' | 'preserve' | 'print' | 'private'
           | 'property' | 'protected' | 'public' | 'randomize' | 'read' | 'redim' | 'restore' | 'resume' | 'return'
           | 'run' | 'select' | 'set' | 'shared' | 'short' | 'single' | 'static' | 'step' | 'stop' | 'string'
           | 'structure' | 'sub' | 'then' | 'to' | 'try' | 'catch' | 'finally' | 'throw' | 'type' | 'until'
           | 'using' | 'variant' | 'wend' | 'while' | 'with' | 'xor'
           ) -> type(KEYWORD);

IDENTIFIER_ : [\p{L}_] [\p{L}\p{Nd}_]* [$%!#&@]? -> type(IDENTIFIER);

PUNCTUATION_ : ( '<>' | '<=' | '>=' | ':=' | [=<>+\-*/\\^&(){}[\].,:;#?_] ) -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);
