// Lexer for CMake scripts: token types as CMakeLanguage.getTokenStyle expects them.
lexer grammar CmakeLexer;

tokens {
    LINE_COMMENT, BRACKET_COMMENT, STRING, LITERAL, KEYWORD, IDENTIFIER, WS, PUNCTUATION,
    INVALID
}

BRACKET_COMMENT_ : '#' BRACKET -> type(BRACKET_COMMENT);
LINE_COMMENT_    : '#' ~[\r\n]* -> type(LINE_COMMENT);

STRING_ : ( '"' ( '\\' . | ~["\\] )* '"' | BRACKET ) -> type(STRING);

LITERAL_ : ( [0-9]+ ( '.' [0-9]+ )* | 'TRUE' | 'FALSE' | 'ON' | 'OFF' | 'YES' | 'NO' ) -> type(LITERAL);

// command names are case-insensitive, so each one is written in both usual spellings
KEYWORD_ : ( 'if' | 'elseif' | 'else' | 'endif' | 'foreach' | 'endforeach' | 'while' | 'endwhile' | 'break'
           | 'continue' | 'return' | 'function' | 'endfunction' | 'macro' | 'endmacro' | 'block' | 'endblock'
           | 'set' | 'unset' | 'option' | 'message' | 'include' | 'project' | 'cmake_minimum_required'
           | 'cmake_policy' | 'add_executable' | 'add_library' | 'add_subdirectory' | 'add_custom_target'
           | 'add_custom_command' | 'add_definitions' | 'add_compile_options' | 'add_dependencies' | 'add_test'
           | 'target_link_libraries' | 'target_include_directories' | 'target_compile_definitions'
           | 'target_compile_options' | 'target_compile_features' | 'target_sources' | 'find_package'
           | 'find_library' | 'find_path' | 'find_program' | 'include_directories' | 'link_directories'
           | 'list' | 'string' | 'file' | 'get_filename_component' | 'set_target_properties'
           | 'set_property' | 'get_property' | 'configure_file' | 'install' | 'enable_testing' | 'execute_process'
           | 'IF' | 'ELSEIF' | 'ELSE' | 'ENDIF' | 'FOREACH' | 'ENDFOREACH' | 'WHILE' | 'ENDWHILE' | 'FUNCTION'
           | 'ENDFUNCTION' | 'MACRO' | 'ENDMACRO' | 'SET' | 'PROJECT'
           | 'NOT' | 'AND' | 'OR' | 'DEFINED' | 'EQUAL' | 'LESS' | 'GREATER' | 'STREQUAL' | 'MATCHES' | 'VERSION_LESS'
           | 'VERSION_GREATER' | 'VERSION_EQUAL' | 'EXISTS' | 'IN_LIST' | 'PUBLIC' | 'PRIVATE' | 'INTERFACE'
           | 'REQUIRED' | 'COMPONENTS' | 'CACHE' | 'PARENT_SCOPE' | 'STATIC' | 'SHARED'
           ) -> type(KEYWORD);

// unquoted arguments: names, paths, flags and ${variable} references
IDENTIFIER_ : ( '\\' . | ~[ \t\r\n()#"\\] )+ -> type(IDENTIFIER);

PUNCTUATION_ : [()] -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);

// [[...]], [=[...]=], [==[...]==]
fragment BRACKET : '[[' .*? ']]' | '[=[' .*? ']=]' | '[==[' .*? ']==]' | '[===[' .*? ']===]';
