package oz.api;

/**
 * 보고서의 사용자 이벤트에 따른 동작정의를 위한 인터페이스
 */
public abstract class OZReportCommandListener {
	/**
	 * OZ 인쇄 옵션 설정시 발생
	 * @param printer
	 * @param paperSize
	 * @param duplex
	 * @param bin
	 * @param resolution
	 * @param copies
	 * @param truetype
	 * @param collate
	 * @param rangefrom
	 * @param rangeto
	 */
	public void OZPrintCommand(String printer, String paperSize, String duplex, String bin, String resolution, String copies, String truetype, String collate, String rangefrom, String rangeto){}

	/**
	 * OZ Export 옵션 설정시 발생
	 * @param expType
	 * @param expFarm
	 * @param expFName
	 * @param expCM
	 * @param rangefrom
	 */
	public void OZExportCommand(String expType, String expFarm, String expFName, String expCM, String rangefrom){}

	/**
	 * OZ 작업 진행 정보
	 * @param major
	 * @param minor
	 * @param state
	 */
	public void OZProgressCommand(String major, String minor, String state){}

	/**
	 * OZ Parameter 정의 변경시 발생
	 * @param var
	 * @param newvalue
	 */
	public void OZPostCommand(String var, String newvalue){}

	/**
	 * OZ에러 정보
	 * @param major
	 * @param minor
	 * @param title
	 * @param data
	 */
	public void OZErrorCommand(String major, String minor, String title, String data){}

	/**
	 * OZ사용자 정의 Command이벤트, 값오류 혹은 명령오류 시 발생.
	 * @param command
	 * @param value
	 */
	public void OZCommand(String command, String value){}

	/**
	 * OZExit Command 발생시(oz폼 exit, 웹폼 exit 등)
	 */
	public void OZExitCommand(){}

	/**
	 * OZMail Command 발생시
	 * @param value
	 */
	public void OZMailCommand(String value){}

	/**
	 * 사용자 이벤트 전달시 발생(Ex. 전자폼 VControlAction)
	 * @param action
	 * @param value
	 */
	public void OZUserActionCommand(String action, String value){}

	/**
	 * 사용자 이벤트 전달시 발생
	 * @param source_kind
	 * @param source
	 * @param target_kind
	 * @param target
	 * @param func
	 */
	public void OZLinkCommand(String source_kind, String source, String target_kind, String target, String func){}

	/**
	 * 통장 인쇄 호출
	 * @param param
	 */
	public void OZBankBookPrintCommand(String param){}

	/**
	 * 보고서 변경시 발생
	 * @param value
	 */
	public void OZReportChangeCommand(String value){}
	
	/**
	 * 사용자 이벤트 전달시 발생(Ex. 전자폼 VControlAction)
	 * @param com_id
	 * @param usr_com_no
	 * @param value
	 * @return 전자폼에 이벤트 처리 결과를 전달하기 위해 이벤트 처리 함수 내에서 전자폼 이벤트 처리결과(JSON 데이터)문자열을 만들어 반환. 
	 */
	public String OZUserEvent(String com_id, String usr_com_no, String value) {
		// By default this returns an empty string. Every callback in this class has a default
		// body, so a subclass overrides only the events it handles. Override this one to return
		// the JSON result string the e-form expects.
		return ("");
	}
	
	/**
	 * Paging mode 일때 다음 page 이동 전 command 이벤트
	 * @param current_page
	 * @param next_page
	 * @return 다음 page로 이동여부
	 */
	public boolean OZWillChangeIndex_Paging(int current_page, int next_page) {
		// Returning true by default lets paging move from current_page to next_page; an override
		// returns false to stay on the current page.
		return (true);
	}
	
	
	/**
	 * Page변경시 발생(Ex. Page Control Action)
	 * @param value
	 */
	public void OZPageChangeCommand(String value){}
	
	/**
	 * bind 시 발생하는 command 이벤트
	 * @param variable
	 * @param value
	 */
	public void OZPageBindCommand(String variable, String value){}
	
	/**
	 * TextBox command 발생시
	 * @param command 커맨드 타입
	 * @param size text 길이
	 */
	public void OZTextBoxCommand(OZRTextBoxCmd command, int size){}
	
	/**
	 * 전자폼 formeditor에서 edit box값 변경 이벤트
	 * @param type box type
	 * @param mode target name
	 * @param text 값
	 * @param format 
	 */
	public void OZEFormInputEventCommand(String type, String mode, String text, String format){}

	/**
	 * 메모리 스트림 Export 결과 전달
	 * @param value
	 */
	public void OZExportMemoryStreamCallBack(String value){}
	
}
