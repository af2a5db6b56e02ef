lexer grammar SqlLexer;

options { caseInsensitive = true; }

// Token numbers are fixed by SqlSyntax.getTokenStyle.
tokens {
    PRAGMA, STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT
}

@members {
    // the body of a PostgreSQL dollar-quoted string after its opening tag, up to the same tag
    private void scanDollarQuote() {
        final String tag = getText();
        while (_input.LA(1) != EOF) {
            boolean closing = true;
            for (int k = 0; k < tag.length(); k++) {
                if (_input.LA(k + 1) != tag.charAt(k)) {
                    closing = false;
                    break;
                }
            }
            if (closing) {
                for (int k = 0; k < tag.length(); k++) {
                    getInterpreter().consume(_input);
                }
                return;
            }
            getInterpreter().consume(_input);
        }
    }
}

// optimizer hints and psql meta-commands
HINT : '/*+' .*? '*/' -> type(PRAGMA);
META_COMMAND : '\\' {getCharPositionInLine() == 1}? [a-z!?] ~[\r\n]* -> type(PRAGMA);

COMMENT_LINE : '--' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : '/*' .*? '*/' -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f]+ -> type(WS);

STRINGS
    : ( [n]? '\'' ( '\'\'' | ~['] )* '\''
      | 'e' '\'' ( '\'\'' | '\\' . | ~['\\] )* '\''
      | 'u&' '\'' ( '\'\'' | ~['] )* '\''
      ) -> type(STRING)
    ;
DOLLAR_QUOTED : '$' ( [a-z_] [a-z0-9_]* )? '$' {scanDollarQuote();} -> type(STRING);

NUMBER
    : ( [0-9]+ ( '.' [0-9]* )? ( 'e' [+-]? [0-9]+ )? | '.' [0-9]+ ( 'e' [+-]? [0-9]+ )? | '0x' [0-9a-f]+
      | [xb] '\'' [0-9a-f]* '\''
      ) -> type(LITERAL)
    ;
CONSTANT : ( 'true' | 'false' | 'null' | 'unknown' ) -> type(LITERAL);

KEYWORDS
    : ( 'add' | 'all' | 'alter' | 'and' | 'any' | 'as' | 'asc' | 'authorization' | 'autoincrement' | 'auto_increment'
      | 'begin' | 'between' | 'bigint' | 'binary' | 'bit' | 'blob' | 'boolean' | 'both' | 'by' | 'call' | 'cascade'
      | 'case' | 'cast' | 'char' | 'character' | 'check' | 'clob' | 'close' | 'coalesce' | 'collate' | 'column'
      | 'comment' | 'commit' | 'constraint' | 'create' | 'cross' | 'current_date' | 'current_time'
      | 'current_timestamp' | 'current_user' | 'cursor' | 'database' | 'date' | 'datetime' | 'decimal'
      | 'declare' | 'default' | 'delete' | 'desc' | 'distinct' | 'do' | 'double' | 'drop' | 'each' | 'else'
      | 'elsif' | 'end' | 'escape' | 'except' | 'exec' | 'execute' | 'exists' | 'explain' | 'fetch' | 'float'
      | 'for' | 'foreign' | 'from' | 'full' | 'function' | 'grant' | 'group' | 'having' | 'if' | 'ilike' | 'in'
      | 'index' | 'inner' | 'insert' | 'int' | 'integer' | 'intersect' | 'interval' | 'into' | 'is' | 'join'
      | 'key' | 'language' | 'leading' | 'left' | 'like' | 'limit' | 'loop' | 'merge' | 'natural' | 'not'
      | 'numeric' | 'offset' | 'on' | 'or' | 'order' | 'outer' | 'over' | 'partition' | 'primary' | 'procedure'
      | 'real' | 'references' | 'replace' | 'return' | 'returning' | 'returns' | 'revoke' | 'right'
      | 'rollback' | 'row' | 'rows' | 'schema' | 'select' | 'sequence' | 'serial' | 'set' | 'smallint'
      | 'table' | 'temp' | 'temporary' | 'text' | 'then' | 'time' | 'timestamp' | 'to' | 'top' | 'trailing'
      | 'transaction' | 'trigger' | 'truncate' | 'union' | 'unique' | 'update' | 'using' | 'values'
      | 'varchar' | 'view' | 'when' | 'where' | 'while' | 'window' | 'with' | 'without'
      ) -> type(KEYWORD)
    ;

NAME : [\p{L}_] [\p{L}\p{N}_$]* -> type(IDENTIFIER);
QUOTED_NAME : ( '"' ( '""' | ~["] )* '"' | '`' ( '``' | ~[`] )* '`' ) -> type(IDENTIFIER);
PARAMETER : ( '@@' [a-z_] [a-z0-9_.]* | '@' [a-z_] [a-z0-9_]* | ':' [a-z_] [a-z0-9_]* | '$' [0-9]+ | '?' ) -> type(IDENTIFIER);

OPERATORS
    : ( '<>' | '!=' | '<=' | '>=' | '||' | '::' | '->>' | '->' | '#>>' | '#>' | ':=' | '=>' | '<<' | '>>'
      | [-+*/%=<>!~^&|#@:;,.()[\]{}]
      ) -> type(PUNCTUATION)
    ;

ERROR : . ;
