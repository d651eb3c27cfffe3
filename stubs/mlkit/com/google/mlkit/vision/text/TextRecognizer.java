// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): the recognition is handed to
// Debian's tesseract (package tesseract-ocr, English data): the image's luminance is written as a PGM
// file and `tesseract FILE stdout tsv` gives the blocks, lines and words with their boxes.
package com.google.mlkit.vision.text;

import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextRecognizer implements Closeable {

    /**
     * Runs tesseract on the calling thread and returns a finished task, unlike ML Kit, which
     * recognises in the background; a tesseract error or non-zero exit fails the task.
     */
    public Task<Text> process(InputImage image) {
        try {
            return Tasks.forResult(recognise(image));
        } catch (IOException | InterruptedException e) {
            return Tasks.forException(e);
        }
    }

    private static Text recognise(InputImage image) throws IOException, InterruptedException {
        File file = File.createTempFile("ocr", ".pgm");
        try {
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                out.write(("P5\n" + image.getWidth() + " " + image.getHeight() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(image.getLuminance());
            }
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // rows: level page block paragraph line word left top width height confidence text
            Map<String, Rect> blockBoxes = new LinkedHashMap<>();
            Map<String, Rect> lineBoxes = new LinkedHashMap<>();
            Map<String, List<Text.Element>> lineWords = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                reader.readLine();
                for (String row; (row = reader.readLine()) != null; ) {
                    String[] cells = row.split("\t", -1);
                    int left = Integer.parseInt(cells[6]);
                    int top = Integer.parseInt(cells[7]);
                    Rect box = new Rect(left, top, left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9]));
                    String line = cells[2] + "/" + cells[3] + "/" + cells[4];
                    switch (cells[0]) {
                        case "2":
                            blockBoxes.put(cells[2], box);
                            break;
                        case "4":
                            lineBoxes.put(line, box);
                            lineWords.put(line, new ArrayList<>());
                            break;
                        case "5":
                            if (!cells[11].trim().isEmpty()) {
                                lineWords.get(line).add(new Text.Element(cells[11], box));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new IOException("tesseract exited with " + process.exitValue());
            }
            // Only boxes and text are kept, unlike ML Kit, whose results also carry corner points
            // and the recognised language.
            List<Text.TextBlock> blocks = new ArrayList<>();
            for (Map.Entry<String, Rect> block : blockBoxes.entrySet()) {
                List<Text.Line> lines = new ArrayList<>();
                for (Map.Entry<String, List<Text.Element>> line : lineWords.entrySet()) {
                    if (line.getKey().startsWith(block.getKey() + "/") && !line.getValue().isEmpty()) {
                        lines.add(new Text.Line(join(line.getValue(), " "), lineBoxes.get(line.getKey()), line.getValue()));
                    }
                }
                if (!lines.isEmpty()) {
                    blocks.add(new Text.TextBlock(join(lines, "\n"), block.getValue(), lines));
                }
            }
            return new Text(join(blocks, "\n"), blocks);
        } finally {
            file.delete();
        }
    }

    private static String join(List<? extends Text.Element> elements, String separator) {
        StringBuilder text = new StringBuilder();
        for (Text.Element element : elements) {
            text.append(text.length() == 0 ? "" : separator).append(element.getText());
        }
        return text.toString();
    }

    @Override
    public void close() {
    }
}
