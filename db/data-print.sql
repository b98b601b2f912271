-- Print templates of the order screens (PrintTemplate, read by PageFormatDlg, the template manager
-- that 打印 opens: it lists the rows whose applyList holds the order's business type). One plain
-- template per order screen's type, the same for each but its type:
-- templateContent is what UniversalPrinter lays out (A4, 10 mm margins): the company name and the
-- order type as titles, order number, date, partner and warehouse, the order's lines (the
-- screen's table), total, handler, notes and maker; templateConfig is the same layout as the print
-- designer saves it, which its 编辑 opens.

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig)
select nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, t.type, t.type, 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<MessageLine><FontSize>16pt</FontSize><FontWeight>bold</FontWeight><Padding>10pt</Padding><TextAlign>center</TextAlign><Text>${FIRST_TITLE}</Text></MessageLine>
<MessageLine><Padding>10pt</Padding><TextAlign>center</TextAlign><Text>${SECOND_TITLE}</Text></MessageLine>
<Panel>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow><TableCell><Value>单号: ${ORDER_NUMBER}</Value></TableCell><TableCell><Value>日期: ${ORDER_DATE}</Value></TableCell></TableRow>
<TableRow><TableCell><Value>往来单位: ${PARTNER}</Value></TableCell><TableCell><Value>仓库: ${WAREHOUSE}</Value></TableCell></TableRow>
</Panel>
<detailPanel name="detail" type="DetailedFixed" showGrid="true"/>
<Panel>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow><TableCell><Value>合计金额: ${TOTAL_AMOUNT}</Value></TableCell><TableCell><Value>经手人: ${HANDLE_PERSON}</Value></TableCell></TableRow>
<TableRow><TableCell><Value>备注: ${ORDER_NOTES}</Value></TableCell><TableCell><Value>制单人: ${ORDER_MAKER}</Value></TableCell></TableRow>
</Panel>
</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>' || t.type || '</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>'
from (values ('批发单'), ('批发退货单'), ('库存变动单'), ('盘点录入单'), ('调入申请单'), ('门店调出单'), ('门店调出接单')) as t(type);
