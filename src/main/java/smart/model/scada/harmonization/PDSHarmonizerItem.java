/*
 * Turns one rule line of the form "pattern;replacement" into a compiled regular expression and a
 * replacement string, then uses them to test and rewrite an event's equipment name. matches needs
 * the whole name to fit the pattern. harmonize rewrites the name in place through replaceAll, so
 * group references such as $2-$1 swap the captured parts, and it returns the same event as the
 * only list element.
 */
package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import smart.model.scada.Event;

public class PDSHarmonizerItem implements HarmonizerItem,Comparable<PDSHarmonizerItem>{

	private Pattern codePattern;
	private String replacementEquipmentCode;
	private final int NUMERO_DE_PATTERNS = 2;

	public PDSHarmonizerItem(String linha) throws HarmonizerException{

		if(linha == null){
			throw new HarmonizerException("Line is null!");
		}

		// Checar comentarios
		if (linha.contains("#")) {
			// Everything from the first '#' onward is treated as a comment and is cut off before
			// splitting.
			int pos = linha.indexOf("#");
			linha = linha.substring(0, pos);
		}

		// Whitespace around ';' is ignored, and split drops trailing empty tokens, so "a;" and ""
		// each give one token and are rejected.
		String[] result = linha.split("\\s*;\\s*");

		if (result.length == NUMERO_DE_PATTERNS) {
			this.codePattern = Pattern.compile(result[0]);
			this.replacementEquipmentCode = result[1];
		} else {
			throw new HarmonizerException("Esperava-se dois tokens na linha '" + linha + "'");
		}
	}



	@Override
	public boolean matches(Event ev) {
		return codePattern.matcher(ev.getEquipmentName()).matches();
	}
	
	@Override
	public List<Event> harmonize(Event event) {
		String code = event.getEquipmentName();
		event.setEquipmentName(regexReplace(replacementEquipmentCode, code));
		return Collections.singletonList(event);
	}

	private String regexReplace(String replacement, String s) {
		return codePattern.matcher(s).replaceAll(replacement);
	}

	public String toString(){
		return this.codePattern.pattern();
	}


	@Override
	public int compareTo(PDSHarmonizerItem other) {
		// Every item compares equal to every other, so a stable sort keeps items in their original
		// order.
		return 0;
	}

}
