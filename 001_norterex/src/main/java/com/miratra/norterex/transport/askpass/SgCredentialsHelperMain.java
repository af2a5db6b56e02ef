package com.miratra.norterex.transport.askpass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper program git starts: as its credential helper ({@code --credential=<id> [--silent] [--logging]
 * get|store|erase}, the request on stdin) and as GIT_ASKPASS ({@code --askpass <prompt>}, the run's id in
 * {@code norterex_intern_httpId}). It asks the running NorteRex over 127.0.0.1, at the port in
 * {@code norterex_intern_port}, and prints the answer for git. It uses the JDK only, as it runs with the program's
 * classes alone.
 */
public final class SgCredentialsHelperMain {

    private SgCredentialsHelperMain() {
    }

    public static void main(String[] args) throws IOException {
        String id = null;
        String action = null;
        boolean askPass = false;
        boolean logging = false;
        final List<String> request = new ArrayList<>();
        // Every argument after --askpass, except --logging and --credential=, becomes a prompt
        // line. Arguments before --askpass never do.
        for (String arg : args) {
            if (arg.startsWith("--credential=")) {
                id = arg.substring("--credential=".length());
            } else if (arg.equals("--askpass")) {
                askPass = true;
                action = "askpass";
                // The environment's id replaces any --credential id given earlier.
                id = System.getenv("norterex_intern_httpId");
            } else if (arg.equals("--logging")) {
                logging = true;
            } else if (askPass) {
                request.add("prompt=" + arg);
            } else if (!arg.startsWith("--")) {
                // In credential mode the last bare word is the action.
                action = arg;
            }
        }
        if (!askPass) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Git's key=value lines, read until a blank line or the end of input.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                request.add(line);
            }
        }
        final String port = System.getenv("norterex_intern_port");
        // Without id, action or port nothing is printed, so git gets no credentials. The reason is
        // shown only with --logging.
        if (id == null || action == null || port == null) {
            if (logging) {
                System.err.println("norterex: no credential channel (id " + id + ", action " + action + ", port " + port + ")");
            }
            return;
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port))) {
            final Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // Request format: the id line, the action line, the request lines, then a blank line
            // that ends the request.
            out.write(id + "\n" + action + "\n");
            for (String line : request) {
                // Newlines inside a value become spaces, so a value can't split into extra lines
                // or end the request early.
                out.write(line.replace("\n", " ") + "\n");
            }
            out.write("\n");
            out.flush();
            final BufferedReader answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line = answer.readLine(); line != null; line = answer.readLine()) {
                // A credential request prints every answer line for git. Askpass prints only the
                // answer= value, which git reads as the reply.
                if (!askPass) {
                    System.out.println(line);
                } else if (line.startsWith("answer=")) {
                    System.out.println(line.substring("answer=".length()));
                }
            }
        } catch (IOException e) {
            // On failure stdout stays empty, so git sees no answer.
            if (logging) {
                System.err.println("norterex: credential request failed: " + e.getMessage());
            }
        }
    }
}
