<?xml version="1.0" encoding="UTF-8"?>
<s:Envelope xmlns:s="http://www.w3.org/2003/05/soap-envelope" xmlns:a="http://www.w3.org/2005/08/addressing"${FaultCodeNamespace}>
  <s:Header>
    <a:Action s:mustUnderstand="1">${FaultType}</a:Action>
    <a:RelatesTo>${MessageID}</a:RelatesTo>
  </s:Header>
  <s:Body>
    <s:Fault>
      <s:Code>
        <s:Value>${FaultOrigin}</s:Value>
        <s:Subcode>
          <s:Value>${FaultCode}</s:Value>
        </s:Subcode>
      </s:Code>
      <s:Reason>
        <s:Text xml:lang="en">${FaultMessage}</s:Text>
      </s:Reason>
    </s:Fault>
  </s:Body>
</s:Envelope>
