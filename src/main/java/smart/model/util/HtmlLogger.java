package smart.model.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.rendersnake.HtmlAttributesFactory;
import org.rendersnake.HtmlCanvas;

/**
 * Utilizada para logar em html os dados da topologia em um dado instante de tempo. Da forma que foi implementado, um módulo deve criar uma instancia da classe para utilizar o
 * logger e no fim utilizar o método finishHtml();
 *
 */
public class HtmlLogger {
	/**
	 * Builds an HTML report in memory and appends it to log/<name>.html; every operation does
	 * nothing while the logger is inactive.
	 */
	protected Logger LOGGER = Logger.getLogger(HtmlLogger.class);
	private final static String HTML_EXTENSION = ".html";
	private final static String LOG_DIR	= "log/";
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private boolean isActive;
	private HtmlCanvas htmlContent;
	private BufferedWriter bw;
	private BufferedReader br;
	private String fileName;

	/**
	 * The opening tags are written and the file is closed at once. Later content reaches the file
	 * only after openHtmlLog is called again and then closeHtmlLog.
	 */
	public HtmlLogger(String logFileName, boolean isActive) {
		this.isActive = isActive;
		this.fileName = logFileName;
		openHtmlLog();
		initHtml();
		closeHtmlLog();
	}

	/**
	 * Abre o arquivo para leitura
	 */
	public void openFileToRead() {
		try {
			br = new BufferedReader(new FileReader(getPathName()));
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * O caminho do arquivo do relatório eh formado pelo diretorio de log e pelo nome do arquivo
	 * @return O caminho do arquivo do relatorio
	 */
	private String getPathName() {
		return LOG_DIR + fileName + HTML_EXTENSION;
	}

	/**
	 * Retorna o arquivo do log do html
	 * @return O arquivo do Log
	 */
	private File getFile() {
		File file = new File(LOG_DIR);
		// Creates the log directory first so the file can be created inside it.
		file.mkdirs();
		file = new File(getPathName());

		return file;
	}

	/**
	 * Abre o log no 'browser' para escrita
	 *
	 */
	public void openHtmlLog() {
        if(!isActiveLog()){
            return;
        }
		try {
			File file = getFile();
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opens in append mode, so every open/close cycle adds to the end of the existing
			// file.
			FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
			bw = new BufferedWriter(fw);
			// A new canvas is started on every open, so only content added since the last open is
			// written.
			this.htmlContent = new HtmlCanvas();
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage());
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Inicializa o html (tags básicas do html)
	 */
	private void initHtml() {
        if(!isActiveLog()){
            return;
        }
		try {
			// The toggle script and stylesheet are referenced by relative names and must sit next
			// to the report.
			htmlContent.html().script(HtmlAttributesFactory.add("type", "text/javascript", false).src("script.js"))._script();
			htmlContent.link(HtmlAttributesFactory.add("type", "text/css", false).rel("stylesheet").href("estilo.css"));
			htmlContent.body();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Fecha o log HTML
	 */
	public void finishHtml() {
        if(!isActiveLog()){
            return ;
        }
		try {
            // Writes straight to the writer, not the canvas. The writer must be open, which means
            // openHtmlLog was called and closeHtmlLog has not yet closed it.
            bw.write("</body></html>");
        } catch (IOException e) {
            LOGGER.error(e.toString());
        }
	}

    /**
     * Ativa ou nao o Logger
     *
     * @param active - parametro booleano que determina se o log esta ativo ou nao
     */
    public void activeLog(boolean active) {
        this.isActive = active;
    }

    /**
     * Recupera se o log esta ativo ou nao
     *
     * @return <code>true</code> se o log estiver ativo
     */
    public boolean isActiveLog() {
        return this.isActive;
    }

	/**
	 * O objetivo é poder adicionar um id de um item para poder esconder e mostrar esse conteudo ao clicar sobre o titulo.
	 * Este método abre uma div com o id passado
	 *
	 * @param id
	 */
	public void openDiv(Integer id) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.div(HtmlAttributesFactory.id(id.toString()));
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Fecha o item que foi aberto através do método openDiv()
	 */
	public void closeDiv() {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent._div();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}

	}

	/**
	 * O objetivo é poder adicionar um id de um item para poder esconder e mostrar esse conteudo ao clicar sobre o titulo.
	 * Este método cria um item com o nome passado e adiciona um id
	 *
	 * @param title
	 * @param id
	 */
	public void openList(String title, Integer id) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.ul();
			// The click handler toggles the element whose id is given, matching the id passed to
			// openDiv.
			htmlContent.b(HtmlAttributesFactory.add("class", "titulo", false).onClick("return toggleMe('"+id+"')")).write(title)._b();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Abre uma lista simples com apenas um item não utilizando divs
	 *
	 * @param title
	 */
	public void openSimpleList(String title){
        if(!isActiveLog()){
            return;
        }
    	try {
			htmlContent.ul();
			htmlContent.b(HtmlAttributesFactory.add("class", "titulo_event", false)).write(title)._b();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
    }

	/**
	 * Abre uma lista com titulo destacado que mostra ou esconde o conteudo do id ao ser clicado
	 *
	 * @param title
	 * @param id
	 */
	public void openDetachedList(String title, Integer id) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.ul();
			htmlContent.b(HtmlAttributesFactory.add("class", "titulo_diag", false).onClick("return toggleMe('"+id+"')")).write(title)._b();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Insere uma linha HR no arquivo
	 */
	public void putHorizontalLine() {
		// Like the other writers, this does nothing when the log is inactive, and it needs an
		// existing canvas.
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.hr();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Fecha a tag da lista
	 */
	public void closeList() {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent._ul();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Insere um elemento no arquivo
	 *
	 * @param description
	 */
	public void insertItem(String description) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.li(HtmlAttributesFactory.add("class", "titulo_li", false)).write(description)._li();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

	/**
	 * Insere um elemento simples no arquivo
	 *
	 * @param description
	 */
	public void insertSimpleItem(String description) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.li(HtmlAttributesFactory.add("class", "titulo_simple_li", false)).write(description)._li();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

    /**
     * Fecha HTML do log atual
     */
    public void closeHtmlLog() {
        // Does nothing if the file was never opened. Otherwise the whole canvas is appended in one
        // write and the writer is closed.
        if (bw == null) {
            return;
        }
        try {
            bw.append(htmlContent.toHtml() + LINE_SEPARATOR);
            bw.close();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}
	
    /**
     * Fecha o arquivo lido
     */
    public void closeFileReader() {
		if (br == null) {
			return;
		}
		try {
			br.close();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}

    /**
     * Verifica se os logs foram marcados
     * 
     * @return <code>true</code> Se os logs estiverem marcadas
     * 		   <code>false</code> Caso contrario;
     */
	public boolean isMarkedBy(String mark) {
		// Only the last line of the file is checked. An empty or unreadable file gives an empty
		// line, which is false unless the mark is empty.
		String line = "";
		openFileToRead();
		
		if (br != null) {
			try {
				while (br.ready()) {
					line = br.readLine();
				}
			} catch (IOException e) {
				LOGGER.error(e.toString());
			}
		}
		closeFileReader();
		
		return line.contains(mark);
	}
	
    /**
     * Cria uma string com a marca
     * 
     * @param mark Parametro com a marca
     * 
     * @return String criada
     */
	private String createMark(String mark) {
		// The mark is wrapped in dashes, so isMarkedBy still finds it by substring.
		String trace = "-----------------------------";
		return trace + mark + trace; 
	}
	
    /**
     * Coloca a marca passada como parametro
     * 
     * @param mark Parametro com a marca
     */
	public void putMark(String mark) {
        if(!isActiveLog()){
            return;
        }
		try {
			htmlContent.h5().write(createMark(mark))._h5();
		} catch (IOException e) {
			LOGGER.error(e.toString());
		}
	}
}
